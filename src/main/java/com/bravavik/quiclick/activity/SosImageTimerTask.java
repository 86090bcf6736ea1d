/*
 * Timer tasks run on the Timer's own thread, so updateSosImage is posted to the UI thread, where
 * views may be changed.
 */
package com.bravavik.quiclick.activity;

import java.util.TimerTask;

/**
 * Runs SosActivity.updateSosImage on the UI thread.
 */
class SosImageTimerTask extends TimerTask {

    final SosActivity activity;

    SosImageTimerTask(SosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateSosImage();
            }
        });
    }
}
