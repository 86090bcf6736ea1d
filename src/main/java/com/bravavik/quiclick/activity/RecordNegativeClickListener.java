/*
 * Deletes the file that RecordActivity's recorderView reports; File.delete returns false for a
 * missing file, and that result is ignored.
 */
package com.bravavik.quiclick.activity;

import android.content.DialogInterface;

/**
 * Drops the recording: deletes the file.
 */
class RecordNegativeClickListener implements DialogInterface.OnClickListener {

    final RecordActivity activity;

    RecordNegativeClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.recorderView.getRecordFile().delete();
    }
}
