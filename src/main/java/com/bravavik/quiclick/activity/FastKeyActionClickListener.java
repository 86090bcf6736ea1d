package com.bravavik.quiclick.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.utils.FastKeyLauncher;

import java.util.List;

class FastKeyActionClickListener implements AdapterView.OnItemClickListener {

    final AppManagerActivity activity;
    final List<FastKeyInfo> fastKeys;

    FastKeyActionClickListener(AppManagerActivity activity, List<FastKeyInfo> fastKeys) {
        this.activity = activity;
        this.fastKeys = fastKeys;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // equals is called on the name directly, so it must not be null.
        String name = fastKeys.get(position).getName();
        // The four fixed names open their drawers, and every other name goes to launchByName.
        if(name.equals("\u4E00\u952E\u7535\u8BDD")) {
            activity.bindPhoneGrid();
            activity.phoneDrawer.setVisibility(View.VISIBLE);
            activity.phoneDrawer.animateOpen();
            // The close listeners set the handle back to phone_apps.
            activity.appHandle.setBackgroundColor(Color.WHITE);
        } else if("\u4E00\u952E\u5206\u4EAB".equals(name)) {
            activity.setupShareGrid();
            activity.shareDrawer.setVisibility(View.VISIBLE);
            activity.shareDrawer.animateOpen();
            activity.appHandle.setBackgroundColor(Color.WHITE);
        } else if("\u4E00\u952E\u5230\u8FBE".equals(name)) {
            activity.setupArriveGrid();
            activity.arriveDrawer.setVisibility(View.VISIBLE);
            activity.arriveDrawer.animateOpen();
            activity.appHandle.setBackgroundColor(Color.WHITE);
        } else if("\u4E00\u952E\u547C\u6551".equals(name)) {
            activity.setupSosGrid();
            activity.sosDrawer.setVisibility(View.VISIBLE);
            activity.sosDrawer.animateOpen();
            activity.appHandle.setBackgroundColor(Color.WHITE);
        } else {
            FastKeyLauncher.launchByName(name, activity);
        }
    }
}
