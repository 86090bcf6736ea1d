package com.bravavik.quiclick.activity;

import android.os.Handler;

/**
 * A handler on the UI thread holding the activation screen.
 */
class ActivateUiHandler extends Handler {

    final ActivateActivity activity;

    ActivateUiHandler(ActivateActivity activity) {
        this.activity = activity;
    }
}
