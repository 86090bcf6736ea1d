package com.bravavik.quiclick.activity;

import android.content.Intent;
import android.view.View;

import com.bravavik.quiclick.utils.PhoneUtils;

// 在线办公按钮被触发后启动办公Activity
class OpenWebOfficeClickListener implements View.OnClickListener {
    final AppManagerActivity activity;

    OpenWebOfficeClickListener(AppManagerActivity appmanageractivity) {
        super();
        activity = appmanageractivity;
    }

    @Override
    public void onClick(View view) {
        PhoneUtils.prepareOfficeLaunch(activity);
        Intent intent1 = new Intent(activity, com.bravavik.quiclick.activity.WebViewOfficeActivity.class);
        // prepareOfficeLaunch always runs before the office activity starts. 0x10000000 is
        // Intent.FLAG_ACTIVITY_NEW_TASK.
        intent1.addFlags(0x10000000);
        activity.startActivity(intent1);
    }
}
