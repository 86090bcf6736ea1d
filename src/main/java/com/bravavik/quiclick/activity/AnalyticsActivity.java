package com.bravavik.quiclick.activity;

import com.bravavik.quiclick.ActivityTracker;

/**
 * Reports visibility to ActivityTracker. super runs before each report.
 */
public class AnalyticsActivity extends com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity {

    @Override
    protected void onStart() {
        super.onStart();
		ActivityTracker.activityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
		ActivityTracker.activityStopped();
    }
}
