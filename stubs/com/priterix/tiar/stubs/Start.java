/*
 * The app's start in its host, Robolectric, against the stand-in sites (Sites). It points the
 * settings at the stand-in, launches MainActivity with the film's extras, runs the main looper
 * until every task has reported, and prints what the screen shows:
 *   mvn -q test -Dtest=Start -Dtitle="Матрица (1999)" -Dsubtitle="The Matrix" -Dkp=301
 * With -Dactivity=settings it starts SettingsActivity and prints the invitation; -Dclick=ok or
 * -Dclick=no presses a button and prints the intent started and the stored FirstRun.
 */
package com.priterix.tiar.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priterix.tiar.priterix.items.Statics;
import com.priterix.tiar.priterix.ui.MainActivity;
import com.priterix.tiar.priterix.ui.SettingsActivity;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        if ("settings".equals(System.getProperty("activity"))) {
            settings();
            return;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (String name : new String[] {"title", "subtitle", "kp"})
            if (System.getProperty(name) != null)
                intent.putExtra(name, System.getProperty(name));
        System.out.println(launch(intent));
    }

    /** Starts MainActivity on the stand-in and returns its screen's text once every task reported. */
    public static String launch(Intent intent) throws Exception {
        Statics.ZOOQLE_URL = Statics.MOVIESHD_URL = Sites.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /**
     * Runs the main looper until the AsyncTasks' pool and the looper have both been idle twice in a
     * row, so that tasks started by another task's result are waited for too.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 60000; quiet < 2 && System.currentTimeMillis() < end; ) {
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && looper.isIdle() ? quiet + 1 : 0;
            looper.idle();
            Thread.sleep(100);
        }
    }

    private void settings() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("No dialog.");
            return;
        }
        System.out.println(shadowOf(dialog).getTitle() + "\n" + ((TextView) dialog.findViewById(android.R.id.message)).getText()
                + "\n[" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        String click = System.getProperty("click", "");
        if (click.isEmpty())
            return;
        dialog.getButton(click.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Intent view = started == null ? null : started.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("Started: " + (started == null ? "nothing" : started.getAction() + " of " + view.getAction() + " " + view.getDataString()));
        System.out.println("FirstRun: " + PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("FirstRun", true));
    }
}
