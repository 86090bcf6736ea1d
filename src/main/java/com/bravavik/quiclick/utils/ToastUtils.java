/*
 * Picks the platform's short or long toast from a millisecond duration and records on the uptime
 * clock when show() was last called, so isShowing() can compare against that duration.
 */
package com.bravavik.quiclick.utils;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Wraps a Toast whose duration is given in milliseconds; isShowing() is true until that time
 * has passed since show().
 */
public class ToastUtils {

	private final Toast toast;
	private final int duration;
	/**
	 * -1 means never shown, so isShowing() is false before the first show().
	 */
	private long shownAt = -1;

	private ToastUtils(Context context, CharSequence text, int duration) {
		this.duration = duration;
		// Above 2000 ms the long toast is used; 2000 or less gets the short one.
		toast = Toast.makeText(context, text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static ToastUtils makeText(Context context, CharSequence text, int duration) {
		return new ToastUtils(context, text, duration);
	}

	public static ToastUtils makeText(Context context, int resId, int duration) {
		return new ToastUtils(context, context.getText(resId), duration);
	}

	public void show() {
		shownAt = SystemClock.uptimeMillis();
		toast.show();
	}

	public boolean isShowing() {
		// Example: duration 1500 and shown at uptime 10000 gives true at 11499 and false from
		// 11500 on.
		return shownAt >= 0 && SystemClock.uptimeMillis() - shownAt < duration;
	}
}
