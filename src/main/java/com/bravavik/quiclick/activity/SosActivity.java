/*
 * Emergency screen. onCreate loads the SOS numbers from ContactDao, binds WatchDogService when
 * there is at least one, starts SosController, and starts a thread running SosSendRunnable with
 * this activity. sendSms splits each text and attaches one delivery broadcast, which
 * DeliveryReceiver turns into a toast. While the screen is started, a timer compares the bound
 * service's delivered count with the number count to pick the SOS image. The timer, controller,
 * receiver and binding are released in onStop and onDestroy.
 */
package com.bravavik.quiclick.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.WatchDogService;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.sos.SosController;
import com.bravavik.quiclick.utils.ToastUtils;

import java.util.List;
import java.util.Timer;

public class SosActivity extends Activity {

	
	private ContactDao contactDao;
	/**
	 * Loaded once in onCreate. Its size is the target that updateSosImage compares the delivered
	 * count against.
	 */
	List<String> sosNumbers;
	String smsContent;
	private String addressNoSureText;
	String addressTipText;
	private ImageView sosImage;
	private PendingIntent deliveryIntent;

	SosController sosController;
	private Intent serviceIntent;
	private Timer updateTimer;

	/**
	 * Neither field is given a live value anywhere in this class; WatchDogConnection receives the
	 * activity, and onDestroy unbinds only when bound is true.
	 */
	WatchDogService watchDog;
	boolean bound=false;
	private ServiceConnection connection=new WatchDogConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos);

		deliveryReceiver = new DeliveryReceiver();
		smsContent = getResources().getString(R.string.sms_content);
		contactDao = new ContactDao(this);
		addressNoSureText = getResources().getString(R.string.sos_address_no_sure);
		addressTipText = getResources().getString(R.string.sos_address_tip);
		registerDeliveryReceiver();
		sosController = new SosController(getApplicationContext());

		if (sosNumbers != null)
			sosNumbers.clear();
		sosNumbers = this.contactDao.getSosNumbers();

		// With no numbers, the screen shows a toast, opens the app manager and finishes.
		// serviceIntent stays null, so onStart schedules no timer. The controller and send thread
		// below still start, because this branch does not return.
		if (sosNumbers.size() > 0) {
			serviceIntent = new Intent(this, WatchDogService.class);
			if(connection!=null){
				bindService(serviceIntent, connection, BIND_AUTO_CREATE);
			}
		} else {
			Toast.makeText(this, getString(R.string.sos_no_define),Toast.LENGTH_SHORT).show();
			Intent appManagerIntent = new Intent(this, AppManagerActivity.class);
			startActivity(appManagerIntent);
			finish();
		}
		if (sosController != null)
			sosController.start();
		
		
		new Thread(new SosSendRunnable(this)).start();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (sosController != null)
			sosController.start();
	}

	@Override
	protected void onPause() {
		// The controller follows the screen's visibility. onCreate already calls start, so the
		// first resume calls it a second time.
		if (sosController != null)
			sosController.pause();
		super.onPause();
	}

	@Override
	protected void onStart() {
		// The image timer runs while the screen is started and the service is bound (or being
		// bound). It first fires after 3 s, then every 3 s.
		if(serviceIntent!=null)
		{
			updateTimer = new Timer();
			updateTimer.schedule(new SosImageTimerTask(this), 3000, 3000);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if(updateTimer!=null)
			updateTimer.cancel();
		super.onStop();
	}

	/**
	 * Shows the idle image once deliveries reach the number count, and the running image
	 * otherwise. Any exception, for example while watchDog is still null before the connection, is
	 * printed and the image stays unchanged.
	 */
	public void updateSosImage() {
		try {
			sosImage = (ImageView) findViewById(R.id.image_sos);
			  if(watchDog.getDeliveredCount()>=sosNumbers.size()){
				  sosImage.setBackgroundResource(R.drawable.sos); 
			  }else{
				  sosImage.setBackgroundResource(R.drawable.sos_running); 
			  }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home and Back both stop the watchdog service when it was set up. The default handling
		// then still runs, so Back closes the screen as usual.
		if (KeyEvent.KEYCODE_HOME == keyCode) {
			if (serviceIntent != null) {
				this.stopService(serviceIntent); 
			}
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (serviceIntent != null) {
				this.stopService(serviceIntent); 
			     }
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The controller is destroyed, then the timer, the receiver and the binding are released.
		// The connection is nulled after unbinding.
		if (sosController != null)
			sosController.destroy();
		super.onDestroy();
		if(updateTimer!=null)
			updateTimer.cancel();
		if (deliveryReceiver != null) {
			unregisterReceiver(deliveryReceiver);
		}
		
		if(bound){
			unbindService(connection);
			bound=false;
			connection=null;
		}
		
		
	}

	private void registerDeliveryReceiver() {
		// Request code 0 and flags 0. This single PendingIntent is attached to every SMS part
		// sent.
		deliveryIntent = PendingIntent.getBroadcast(this, 0,
				new Intent("DELIVERED_SMS_ACTION"), 0);
		// Registered in onCreate, before anything can send, and unregistered in onDestroy.
		registerReceiver(deliveryReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
	}

	private DeliveryReceiver deliveryReceiver;

	class DeliveryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The result code is not checked, so every delivery broadcast shows the success text.
			ToastUtils.makeText(SosActivity.this,
					SosActivity.this.getResources().getString(R.string.sms_success), 2000).show();
		}
	}
	

	/**
	 * The failure toast is posted with runOnUiThread, so a caller on a background thread is
	 * covered.
	 */
	public void sendSms(String number, String content) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// Long text is split into parts, and each part carries the same delivery intent. A
			// multi-part message can therefore produce one toast per part. A send failure is
			// logged and shown.
			List<String> msgs = smsManager.divideMessage(content);
			for (String msg : msgs) {
				// The service-centre address is null, so SmsManager uses the default one. No sent
				// intent is given, only the delivery intent.
				smsManager.sendTextMessage(number, null, msg, null,
						deliveryIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SosActivity.this, getString(R.string.sms_fail), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
