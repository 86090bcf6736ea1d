/*
 * Each message, whatever it contains, re-reads activity.elapsedMillis and shows it through
 * formatDuration in the recordTimes view, on the thread whose looper created this handler.
 */
package com.bravavik.quiclick.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.bravavik.quiclick.R;

/**
 * Shows the recording time; RecordTimerThread sends a message each second.
 */
class RecordTimeHandler extends Handler {

    final RecordActivity activity;

    RecordTimeHandler(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        TextView timesView = (TextView) activity.findViewById(R.id.recordTimes);
        timesView.setText(activity.formatDuration(activity.elapsedMillis));
    }
}
