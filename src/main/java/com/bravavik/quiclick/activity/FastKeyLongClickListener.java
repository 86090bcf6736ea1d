package com.bravavik.quiclick.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bravavik.quiclick.model.FastKeyInfo;

/**
 * A long press on row 0 to 3 saves the held fast key under id 33 to 36 and rebuilds the SOS grid.
 * Other rows save nothing.
 */
class FastKeyLongClickListener implements AdapterView.OnItemLongClickListener {
    final AppManagerActivity activity;
    final FastKeyInfo fastKeyInfo;

    FastKeyLongClickListener(AppManagerActivity activity, FastKeyInfo fastKeyInfo) {
        this.activity = activity;
        this.fastKeyInfo = fastKeyInfo;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch(position) {
        default:
            break;

        case 0:
            // setId changes the shared FastKeyInfo instance itself, so every long press rewrites
            // the same object before saving it.
            fastKeyInfo.setId(33);
            activity.fastKeyDatabase.saveFastKey(fastKeyInfo);
            activity.setupSosGrid();
            break;

        case 1:
            fastKeyInfo.setId(34);
            activity.fastKeyDatabase.saveFastKey(fastKeyInfo);
            activity.setupSosGrid();
            break;

        case 2:
            fastKeyInfo.setId(35);
            activity.fastKeyDatabase.saveFastKey(fastKeyInfo);
            activity.setupSosGrid();
            break;

        case 3:
            fastKeyInfo.setId(36);
            activity.fastKeyDatabase.saveFastKey(fastKeyInfo);
            activity.setupSosGrid();
            break;
        }
        // Always true, so the long press is consumed even on rows that save nothing.
        return true;
    }
}
