/*
 * Registers itself with every enabled location provider in start, and removes all of those
 * registrations in pause or destroy. start also seeds the stored location from a provider's cached
 * fix. Updates do not resume by themselves after pause, so start must be called again.
 */
package com.bravavik.quiclick.sos;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the location while the SOS screen runs and keeps the last one for the SOS message.
 */
public class SosController implements LocationListener {

	private final LocationManager locationManager;
	/**
	 * volatile so that a write from onLocationChanged is visible to a reader of getLastLocation on
	 * another thread.
	 */
	private volatile Location lastLocation;

	public SosController(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void start() {
		for (String provider : locationManager.getProviders(true)) {
			Location known = locationManager.getLastKnownLocation(provider);
			// Only the first cached fix found seeds the value, and a location already held is
			// kept; later updates overwrite it in any case.
			if (known != null && lastLocation == null)
				lastLocation = known;
			// Asks for updates at most every 5000 ms with no minimum distance. The call is made on
			// the thread that runs start, so that thread needs a Looper.
			locationManager.requestLocationUpdates(provider, 5000, 0, this);
		}
	}

	public void pause() {
		locationManager.removeUpdates(this);
	}

	public void destroy() {
		locationManager.removeUpdates(this);
	}

	/** The last location known, null when none yet. */
	public Location getLastLocation() {
		return lastLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
