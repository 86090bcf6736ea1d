/*
 * Screen that wakes the device and shows over the lock screen. On each resume it builds and shows
 * a tip dialog. The dialog's image and OK art depend on whether the locale is Chinese, and
 * FlymeTipClickListener handles OK.
 */
package com.bravavik.quiclick.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.utils.PhoneUtils;

public class Test extends Activity{

	private Dialog dialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The flags are added before setContentView so the window turns the screen on and appears
         // above the keyguard.
         this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.test);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is built on every resume and dismissed on pause, so one shows at a time.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.flyme_dialog_app);

		ImageView tipImage = (ImageView) dialog.findViewById(R.id.flyme_tip);
		Button okButton = (Button) dialog.findViewById(R.id.mybt_ok);

		if (PhoneUtils.isChineseLocale(this)){
			tipImage.setBackgroundResource(R.drawable.ftip);
			okButton.setBackgroundResource(R.drawable.ok);
		}
		else {
			tipImage.setBackgroundResource(R.drawable.ftip_en);
			okButton.setBackgroundResource(R.drawable.ok_en);
		}
		okButton.setOnClickListener(new FlymeTipClickListener(this));
		// Only outside touches are blocked. Cancelable is left at its default, so Back can still
		// close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// If the screen is off, a wake lock with ACQUIRE_CAUSES_WAKEUP is taken and released at
		// once. This only switches the screen on and does not keep it on.
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		boolean screenOn = pm.isScreenOn();
		if (!screenOn) {
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
			wl.acquire();
			wl.release();
		}
	}

	@Override
	protected void onPause() {
		dialog.dismiss();
		super.onPause();
	}
}
