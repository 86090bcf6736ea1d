/*
 * Creates one KeyguardLock on the first disable and reuses it, so re-enabling acts on the same
 * lock that disabled the keyguard.
 */
package com.bravavik.quiclick;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Disables and re-enables the lock screen through one KeyguardLock.
 */
public class KeyguardHelper {

	private static KeyguardManager.KeyguardLock keyguardLock;

	public static void disableKeyguard(Context context) {
		if (keyguardLock == null) {
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = km.newKeyguardLock("KeyguardHelper");
		}
		keyguardLock.disableKeyguard();
	}

	public static void reenableKeyguard() {
		// Before any disableKeyguard call there is no lock, so this does nothing.
		if (keyguardLock != null)
			keyguardLock.reenableKeyguard();
	}
}
