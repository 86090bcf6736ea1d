package com.bravavik.quiclick.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bravavik.quiclick.utils.FastKeyLauncher;

class FastKeyItemClickListener
    implements AdapterView.OnItemClickListener {

    final AppManagerActivity activity;

    FastKeyItemClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes shareKeys directly, so the grid must show shareKeys in the same order
        // and length.
        FastKeyLauncher.launch(activity.shareKeys.get(position), activity);
    }
}
