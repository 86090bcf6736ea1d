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

    RecordTimeHandler(RecordActivity recordactivity) {
        activity = recordactivity;
    }

    @Override
    public void handleMessage(Message message) {
        TextView times = (TextView) activity.findViewById(R.id.recordTimes);
        times.setText(activity.formatDuration(activity.elapsedMillis));
    }
}
