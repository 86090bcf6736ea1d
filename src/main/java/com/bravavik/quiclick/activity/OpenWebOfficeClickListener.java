package com.bravavik.quiclick.activity;

import android.content.Intent;
import android.view.View;

import com.bravavik.quiclick.utils.PhoneUtils;

// 在线办公按钮被触发后启动办公Activity
class OpenWebOfficeClickListener implements View.OnClickListener {
    final AppManagerActivity activity;

    OpenWebOfficeClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PhoneUtils.prepareOfficeLaunch(activity);
        Intent intent = new Intent(activity, WebViewOfficeActivity.class);
        // prepareOfficeLaunch always runs before the office activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
