package com.bravavik.quiclick;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.bravavik.quiclick.view.EdgeTouchView;

/**
 * Keeps the edge strip: a thin full-width EdgeTouchView at the bottom edge of the screen.
 */
public class SuperTouchService extends Service {

	private WindowManager windowManager;
	private EdgeTouchView edgeView;

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		edgeView = new EdgeTouchView(this);
		// a LinearLayout skips onDraw unless told otherwise: the zones are drawn there
		edgeView.setWillNotDraw(false);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				(int) (10 * getResources().getDisplayMetrics().density),
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.BOTTOM;
		windowManager.addView(edgeView, params);
	}

	@Override
	public void onDestroy() {
		if (edgeView != null)
			windowManager.removeView(edgeView);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
