package com.bravavik.quiclick;

import android.app.Activity;

/**
 * Keeps whether the main screen is in front (AnalyticsActivity, its base, reports start and stop).
 */
public class ActivityTracker {

	private static boolean mainScreenInFront;

	public static void activityStarted(Activity activity) {
		mainScreenInFront = true;
	}

	public static void activityStopped() {
		mainScreenInFront = false;
	}

	public static boolean isMainScreenInFront() {
		return mainScreenInFront;
	}
}
