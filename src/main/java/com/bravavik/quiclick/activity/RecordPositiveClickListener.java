/*
 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the recording's file URI so the media scanner
 * indexes it and other apps can see it; the file stays where it is.
 */
package com.bravavik.quiclick.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Keeps the recording: asks the media scanner to add the file.
 */
class RecordPositiveClickListener implements DialogInterface.OnClickListener {

    final RecordActivity activity;

    RecordPositiveClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(activity.recorderView.getRecordFile())));
    }
}
