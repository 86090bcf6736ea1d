package com.bravavik.quiclick.activity;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.bravavik.quiclick.utils.PhoneUtils;

import java.util.List;

class ResolveInfoItemClickListener
    implements AdapterView.OnItemClickListener {

    final AppManagerActivity activity;
    final List<ResolveInfo> resolveInfos;

    ResolveInfoItemClickListener(AppManagerActivity activity, List<ResolveInfo> resolveInfos) {
        this.activity = activity;
        this.resolveInfos = resolveInfos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the list passed in, which is held by reference, so it must match the
        // adapter's order.
        PhoneUtils.launchApp(activity, resolveInfos.get(position));
    }
}
