/*
 * Shows a non-cancelable prompt from the settings screen that invites the user to open a link, and
 * stores in default shared preferences whether it was accepted. showTgDialog loads the preferences
 * into a static field and builds the dialog only while the "FirstRun" flag is still true.
 * Accepting opens the link through a chooser and clears the flag. The static flag helpers rely on
 * showTgDialog having set the preferences first.
 */
package com.priterix.tiar.priterix.ui;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.priterix.tiar.R;

class TgDialogFragment extends DialogFragment {
    /**
     * Set only by showTgDialog, so firstStartDone and isFirstStart throw NullPointerException if
     * called before it.
     */
    private static SharedPreferences mSharedPreferences;

    public TgDialogFragment() {
    }

    static void firstStartDone() {
        mSharedPreferences.edit().putBoolean("FirstRun", false).apply();
    }

    /**
     * Defaults to true when the key was never written, so a fresh install sees the dialog.
     */
    static boolean isFirstStart() {
        return mSharedPreferences.getBoolean("FirstRun", true);
    }

    public static void showTgDialog(final SettingsActivity activity) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        if (isFirstStart()) {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(Html.fromHtml(activity.getString(R.string.tg_channel)))
                    .setIcon(R.drawable.sirenesteam)
                    .setMessage(Html.fromHtml(activity.getString(R.string.subscribe)))
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_ok, new PositiveButton(activity))
                    .setNegativeButton(R.string.btn_no, new NegativeButton())
                    .create();
            // The message view is looked up only after show(), since it exists once the dialog is
            // shown; LinkMovementMethod makes links in the HTML message tappable.
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message))
                    .setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    static class PositiveButton implements DialogInterface.OnClickListener {
        private final SettingsActivity activity;

        PositiveButton(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Uri uri = Uri.parse(this.activity.getString(R.string.tg_link_btn));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.activity.startActivity(Intent.createChooser(intent, null));
            // The flag is cleared only after the chooser has been started, so accepting hides the
            // dialog on later calls.
            TgDialogFragment.firstStartDone();
        }
    }

    /**
     * Declining leaves the flag unchanged, so the dialog appears again on a later showTgDialog
     * call.
     */
    static class NegativeButton implements DialogInterface.OnClickListener {
        NegativeButton() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            TgDialogFragment.isFirstStart();
        }
    }
}
