package com.bravavik.quiclick.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.utils.FastKeyLauncher;

class FastKeyItemClickListener
    implements AdapterView.OnItemClickListener {

    final AppManagerActivity activity;

    FastKeyItemClickListener(AppManagerActivity appmanageractivity) {
        super();
        activity = appmanageractivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position indexes shareKeys directly, so the grid must show shareKeys in the same order
        // and length.
        FastKeyLauncher.launch((FastKeyInfo)activity.shareKeys.get(i), activity);
    }
}
