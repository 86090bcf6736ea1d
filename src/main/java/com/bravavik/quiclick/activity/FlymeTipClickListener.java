package com.bravavik.quiclick.activity;

import android.view.View;

/**
 * The tip dialog's OK button: closes the tip activity, and the dialog with it.
 */
class FlymeTipClickListener implements View.OnClickListener {

    final Test activity;

    FlymeTipClickListener(Test activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
