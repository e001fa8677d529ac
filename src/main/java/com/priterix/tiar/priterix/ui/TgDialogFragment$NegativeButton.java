package com.priterix.tiar.priterix.ui;

import android.content.DialogInterface;

/**
 * Handles the "no" button. It reads FirstRun without changing it.
 */
class TgDialogFragment$NegativeButton implements DialogInterface.OnClickListener {
    TgDialogFragment$NegativeButton() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TgDialogFragment.isFirstStart();
    }
}
