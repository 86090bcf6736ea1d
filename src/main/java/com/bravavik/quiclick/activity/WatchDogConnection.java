/*
 * On connection, stores the service taken from the local binder, sets bound and refreshes the SOS
 * image; on disconnection, clears both.
 */
package com.bravavik.quiclick.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bravavik.quiclick.WatchDogService;

/**
 * Hands the bound WatchDogService to SosActivity and shows its state.
 */
class WatchDogConnection implements ServiceConnection {

    final SosActivity activity;

    WatchDogConnection(SosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast works because the service runs in the same process and returns its
        // WatchDogBinder.
        activity.watchDog = ((WatchDogService.WatchDogBinder) service).getService();
        activity.bound = true;
        activity.updateSosImage();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The system calls this when the connection is lost unexpectedly, not after unbindService.
        activity.watchDog = null;
        activity.bound = false;
    }
}
