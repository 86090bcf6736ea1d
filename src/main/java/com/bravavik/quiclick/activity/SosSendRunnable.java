package com.bravavik.quiclick.activity;

import android.location.Location;

/**
 * Sends the SOS text to each stored number: sms_content, then the address tip and the last
 * location when one is known.
 */
class SosSendRunnable implements Runnable {

    final SosActivity activity;

    SosSendRunnable(SosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String content = activity.smsContent;
        Location location = activity.sosController.getLastLocation();
        if (location != null) {
            content += activity.addressTipText + location.getLatitude() + "," + location.getLongitude();
        }
        for (String number : activity.sosNumbers) {
            activity.sendSms(number, content);
        }
    }
}
