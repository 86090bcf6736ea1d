package com.bravavik.quiclick.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

class WebsiteSaveClickListener implements DialogInterface.OnClickListener {
    final MenuItemClickListener menuListener;
    private String website;

    WebsiteSaveClickListener(MenuItemClickListener menuItemClickListener) {
        menuListener = menuItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The trimmed text is saved as is, even if it is empty or still just the prefill.
        website = menuListener.activity.searchEdit.getText().toString().trim();
        SharedPreferences.Editor editor = menuListener.activity.websitePrefs.edit();
        editor.putString("webSite", website);
        // commit() writes synchronously, so "webSite" is stored before the toast shows.
        editor.commit();
        Toast.makeText(menuListener.activity, "\u4FDD\u5B58\u6210\u529F!", Toast.LENGTH_SHORT).show();
    }
}
