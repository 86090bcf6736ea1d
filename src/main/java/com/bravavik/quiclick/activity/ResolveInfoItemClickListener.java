package com.bravavik.quiclick.activity;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.bravavik.quiclick.utils.PhoneUtils;

import java.util.List;

class ResolveInfoItemClickListener
    implements AdapterView.OnItemClickListener {

    final AppManagerActivity activity;
    final List resolveInfos;

    ResolveInfoItemClickListener(AppManagerActivity appmanageractivity, List list) {
        super();
        activity = appmanageractivity;
        resolveInfos = list;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position indexes the list passed in, which is held by reference, so it must match the
        // adapter's order.
        ResolveInfo resolveinfo = (ResolveInfo)resolveInfos.get(i);
        PhoneUtils.launchApp(activity, resolveinfo);
    }
}
