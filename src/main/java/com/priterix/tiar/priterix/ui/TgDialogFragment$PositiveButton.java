package com.priterix.tiar.priterix.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.priterix.tiar.R;

/**
 * Handles the "ok" button by opening the link from tg_link_btn.
 */
class TgDialogFragment$PositiveButton implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;

    TgDialogFragment$PositiveButton(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(this.activity.getString(R.string.tg_link_btn));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // The chooser lets the user pick which app opens the link.
        this.activity.startActivity(Intent.createChooser(intent, null));
        // FirstRun is cleared only on this path, after the link has been opened.
        TgDialogFragment.firstStartDone();
    }
}
