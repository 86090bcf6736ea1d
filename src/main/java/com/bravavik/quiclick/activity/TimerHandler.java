package com.bravavik.quiclick.activity;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler {
    final AppManagerActivity activity;

    TimerHandler(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 0)
            activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
        // Any message re-arms a what-0 message 3000 ms later while ready is true. Clearing ready
        // stops the loop.
        if(activity.ready)
            activity.handler.sendEmptyMessageDelayed(0, 3000L);
    }
}
