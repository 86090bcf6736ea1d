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

    FastKeyLongClickListener(AppManagerActivity appmanageractivity, FastKeyInfo fastkeyinfo) {
        super();
        activity = appmanageractivity;
        fastKeyInfo = fastkeyinfo;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        switch(i) {
        default:
            break;

        case 0: // '\0'
            // setId changes the shared FastKeyInfo instance itself, so every long press rewrites
            // the same object before saving it.
            fastKeyInfo.setId(33);
            activity.fastKeyDatabase.saveFastKey(fastKeyInfo);
            activity.setupSosGrid();
            break;

        case 1: // '\001'
            fastKeyInfo.setId(34);
            activity.fastKeyDatabase.saveFastKey(fastKeyInfo);
            activity.setupSosGrid();
            break;

        case 2: // '\002'
            fastKeyInfo.setId(35);
            activity.fastKeyDatabase.saveFastKey(fastKeyInfo);
            activity.setupSosGrid();
            break;

        case 3: // '\003'
            fastKeyInfo.setId(36);
            activity.fastKeyDatabase.saveFastKey(fastKeyInfo);
            activity.setupSosGrid();
            break;
        }
        // Always true, so the long press is consumed even on rows that save nothing.
        return true;
    }
}
