/*
 * Counts "DELIVERED_SMS_ACTION" broadcasts and hands the count to clients through a local binder.
 * The receiver is registered in onCreate and unregistered in onDestroy, so it is active for
 * exactly the life of the service.
 */
package com.bravavik.quiclick;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by SosActivity; counts the SOS messages delivered ("DELIVERED_SMS_ACTION") since then.
 */
public class WatchDogService extends Service {

	public class WatchDogBinder extends Binder {
		public WatchDogService getService() {
			return WatchDogService.this;
		}
	}

	/**
	 * One binder instance; a client in the same process casts it to WatchDogBinder to reach this
	 * service.
	 */
	private final IBinder binder = new WatchDogBinder();
	private int deliveredCount;

	private final BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Receivers registered without a handler run on the main thread, so this increment
			// runs there.
			deliveredCount++;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(deliveryReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The system normally calls onBind only for the first client binding with a given intent,
		// so later binds keep the running count.
		deliveredCount = 0;
		return binder;
	}

	/** How many SOS messages were delivered since the service was bound. */
	public int getDeliveredCount() {
		return deliveredCount;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(deliveryReceiver);
		super.onDestroy();
	}
}
