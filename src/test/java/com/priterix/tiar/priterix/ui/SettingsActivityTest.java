/*
 * Checks the first-start invitation dialog: its title, text and icon, what each button does, and
 * whether a later start shows it again. start() creates the activity and takes the latest dialog
 * Robolectric recorded, so a start that shows no dialog returns the previous one.
 */
package com.priterix.tiar.priterix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;

    private AlertDialog start() {
        activity = Robolectric.setupActivity(SettingsActivity.class);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void firstStartShowsInvitationAndOkOpensChannelOnce() {
        AlertDialog dialog = start();
        assertTrue(dialog.isShowing());
        assertEquals("Наш канал в Telegram", shadowOf(dialog).getTitle().toString());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Подпишитесь на наш канал"));
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that work posted by the click finishes before the checks.
        ShadowLooper.idleMainLooper();
        // OK opens a chooser that wraps a VIEW intent for the channel link, and stores FirstRun as
        // false.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://t.me/tiar_channel", view.getDataString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("FirstRun", true));

        // A second start shows no new dialog, so the latest recorded dialog is still the first
        // one.
        assertSame(dialog, start());
    }

    @Test
    public void noKeepsTheInvitationForTheNextStart() {
        AlertDialog dialog = start();
        // No leaves FirstRun unset, so the next start builds and shows a new dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog next = start();
        assertTrue(next != dialog && next.isShowing());
    }
}
