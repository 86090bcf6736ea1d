/*
 * Base screen on the sliding-menu fragment activity. It reports each start to ActivityTracker,
 * passing itself, and each stop with no arguments, both after the superclass callback.
 */
package com.bravavik.quiclick.activity;

import com.bravavik.quiclick.ActivityTracker;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class AnalyticsActivity extends SlidingFragmentActivity {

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
