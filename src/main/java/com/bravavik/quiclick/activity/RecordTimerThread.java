package com.bravavik.quiclick.activity;

/**
 * Counts a second at a time while recording. RecordActivity sets recording only after starting
 * this thread, so the flag is checked after each sleep; the thread of an earlier clip stops once
 * the next clip's timer has started.
 */
class RecordTimerThread extends Thread {

    final RecordActivity activity;

    RecordTimerThread(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            while (true) {
                Thread.sleep(1000);
                if (!activity.recording || activity.timer != this) {
                    return;
                }
                activity.elapsedMillis += 1000;
                activity.timerHandler.sendEmptyMessage(0);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
