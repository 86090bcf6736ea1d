/*
 * Launches scanner.CaptureActivity for a result with request code 0, which is the code
 * onActivityResult sees for this launch.
 */
package com.bravavik.quiclick.activity;

import android.content.Intent;
import android.view.View;

import scanner.CaptureActivity;

/**
 * Opens the scanner; its "result" comes back in ActivateActivity.onActivityResult.
 */
class ScanClickListener implements View.OnClickListener {

    final ActivateActivity activity;

    ScanClickListener(ActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 0);
    }
}
