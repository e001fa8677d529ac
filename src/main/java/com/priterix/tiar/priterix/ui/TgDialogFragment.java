package com.priterix.tiar.priterix.ui;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.priterix.tiar.R;

class TgDialogFragment extends DialogFragment {
    private static SharedPreferences mSharedPreferences;

    public TgDialogFragment() {
    }

    /**
     * Persists FirstRun=false with apply(), which writes to disk asynchronously. Needs
     * showTgDialog to have set mSharedPreferences first.
     */
    static void firstStartDone() {
        mSharedPreferences.edit().putBoolean("FirstRun", false).apply();
    }

    static boolean isFirstStart() {
        // An absent key counts as a first start, so a fresh install shows the dialog.
        return mSharedPreferences.getBoolean("FirstRun", true);
    }

    public static void showTgDialog(final SettingsActivity activity) {
        // Must run before isFirstStart, which reads this static field.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        if (isFirstStart()) {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(Html.fromHtml(activity.getString(R.string.tg_channel)))
                    .setIcon(R.drawable.sirenesteam)
                    .setMessage(Html.fromHtml(activity.getString(R.string.subscribe)))
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_ok, new TgDialogFragment$PositiveButton(activity))
                    .setNegativeButton(R.string.btn_no, new TgDialogFragment$NegativeButton())
                    .create();
            // The message view exists only after show(). Setting the movement method there makes
            // the HTML links in the message clickable.
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message))
                    .setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
