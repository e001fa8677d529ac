package com.priterix.tiar.priterix.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The settings screen; on its first start it invites the user to the channel.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The invitation appears on each start until OK is pressed once; No leaves it for the next
        // start.
        TgDialogFragment.showTgDialog(this);
    }
}
