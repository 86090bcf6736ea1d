/*
 * Turns the camera flash into a flashlight. onResume opens the camera and sets torch mode, and
 * onPause turns the flash off and releases the camera, so the light is on only while the screen is
 * visible. The button switches between these two paths using the static isOff flag. Any camera
 * error shows a toast and closes the screen.
 */
package com.bravavik.quiclick.activity;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.utils.ToastUtils;

/**
 *  camera activity
 */
public class LightActivity extends AppBaseActivity {
	private Button lightButton = null;

	private Camera camera = null;
	private Camera.Parameters cameraParams = null;
	private boolean previewing;

	/**
	 * Static, so every instance of this screen shares one on/off state.
	 */
	public static boolean isOff = true;

	private String cameraTip;

	private String offFailTip;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the screen appear over the lock screen and keeps the display on while the light is
		// in use.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.light);
		lightButton = (Button) findViewById(R.id.btn_light);
		offFailTip = getResources().getString(R.string.offcamerafail);
		cameraTip = getResources().getString(R.string.cameratip);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The bottom margin grows with screen density. For example, density 2.0 gives (1.5 × 300)
		// / 2 = 225 px, and density 1.0 gives 75 px.
		params.setMargins(110, 0, 0, (int) ((dm.density - 0.5) * 300 / 2));
		lightButton.setLayoutParams(params);
		lightButton.setOnClickListener(new LightToggleListener());

		if (!hasCamera()) {
			ToastUtils.makeText(this, cameraTip, 2000).show();
			finish();
		}
		Log.i("AppManagerActivity", "oncreate");
	}

	public void startPreview() {
		// The previewing flag keeps startPreview and stopPreview from being called twice in a row
		// on the same camera.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	protected void onPause() {
		super.onPause();
		turnOff();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		turnOn();
		MobclickAgent.onResume(this);
	}

	boolean hasCamera() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	class LightToggleListener implements View.OnClickListener {
		public void onClick(View v) {
			if (isOff) {
				turnOn();
			} else {
				turnOff();
			}
		}
	}

	private void turnOn() {
		lightButton.setBackgroundResource(R.drawable.shou_on);
		// Reuses the camera if it is already open. Otherwise it opens the default camera, and if
		// that fails the screen closes.
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				ToastUtils.makeText(this, cameraTip, 2000).show();
				finish();
			}
		}
		if (camera != null) {
			try {
				cameraParams = camera.getParameters();
				// Switches to torch mode only when the flash is not already in ON mode.
				if (!cameraParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON)) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(cameraParams);
				}
				startPreview();
				// isOff is cleared only after the parameters and the preview succeed.
				isOff = false;
			} catch (RuntimeException re) {
				ToastUtils.makeText(this, cameraTip, 2000).show();
				finish();
			}
		}
	}

	private void turnOff() {
		lightButton.setBackgroundResource(R.drawable.shou_off);
		// Uses the parameters saved by the last turnOn to switch the flash off before the camera
		// is released.
		if (cameraParams != null) {
			if (!cameraParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				if (camera != null) {
					try {
						camera.setParameters(cameraParams);
					} catch (RuntimeException e) {
						ToastUtils.makeText(this, offFailTip, 2000).show();
						finish();
					}
				}
			}
		}
		if (camera != null) {
			stopPreview();
			// Releasing the camera and clearing it to null makes the next turnOn open the camera
			// again.
			camera.release();
			camera = null;
		}
		// Set even if the camera was never opened, so the next tap always tries to turn the light
		// on.
		isOff = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
