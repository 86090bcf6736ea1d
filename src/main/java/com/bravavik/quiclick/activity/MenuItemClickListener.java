package com.bravavik.quiclick.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bravavik.quiclick.AudioServices;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.utils.MediaFileException;
import com.bravavik.quiclick.utils.MediaFileUtils;
import com.bravavik.quiclick.utils.PhoneUtils;
import com.bravavik.quiclick.utils.ToastUtils;

import java.io.File;

/**
 * 实现菜单按钮的响应事件
 **/
class MenuItemClickListener
    implements AdapterView.OnItemClickListener {

    final AppManagerActivity activity;

    MenuItemClickListener(AppManagerActivity avtivity) {
        activity = avtivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The row order is fixed: 0 messaging, 1 mail, 2 audio service, 3 video capture, 4 website
        // entry.
        switch(i) {
        case 0: {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setType("vnd.android-dir/mms-sms");
            activity.startActivity(intent);
            break;
        }

        case 1: {
            Intent intent = new Intent("android.intent.action.SENDTO");
            // A bare mailto: URI matches only mail handlers. When none resolves, a 2000 ms toast
            // shows instead of a launch.
            intent.setData(Uri.parse("mailto:"));
            if(intent.resolveActivity(activity.packageManager) == null)
                ToastUtils.makeText(activity, activity.getString(R.string.resolve_activity), 2000).show();
            else
                activity.startActivity(intent);
            break;
        }

        case 2: {
            Intent intent = new Intent(activity, AudioServices.class);
            intent.putExtra("record", 768);
            activity.startService(intent);
            break;
        }

        case 3: {
            String s = PhoneUtils.getDeviceModel();
            if(s != null && !s.isEmpty()) {
                // These two models get a plain capture intent with no output file or quality
                // extra. All other models record into a new file.
                if(s.equalsIgnoreCase("ONEPLUS_JLS36C") || s.equalsIgnoreCase("OPPO_JLS36C")) {
                    Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                    intent.addCategory("android.intent.category.DEFAULT");
                    activity.startActivity(intent);
                } else {
                    try {
                        File file = MediaFileUtils.createVideoFile();
                        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                        // Quality 1 requests high quality. "output" is MediaStore.EXTRA_OUTPUT,
                        // the file the recording is written to.
                        intent.putExtra("android.intent.extra.videoQuality", 1);
                        intent.putExtra("output", Uri.fromFile(file));
                        intent.addFlags(0x10000000);
                        activity.startActivity(intent);
                    }
                    catch(MediaFileException mediafileexception) {
                        // If no file can be created, the capture is never started and a toast
                        // tells the user.
                        mediafileexception.printStackTrace();
                        ToastUtils.makeText(activity, R.string.video_file_fail, 2000).show();
                    }
                }
                break;
            }
            // Reached only when the model string is null or empty. It takes the same file-based
            // capture path as the other models.
            try {
                File file1 = MediaFileUtils.createVideoFile();
                Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                intent.putExtra("android.intent.extra.videoQuality", 1);
                intent.putExtra("output", Uri.fromFile(file1));
                intent.addFlags(0x10000000);
                activity.startActivity(intent);
            }
            catch(MediaFileException mediafileexception1) {
                mediafileexception1.printStackTrace();
                ToastUtils.makeText(activity, R.string.video_file_fail, 2000).show();
            }
            break;
        }

        case 4:
            activity.searchEdit = new EditText(activity);
            // The field is prefilled with the scheme. It is kept on the activity so
            // WebsiteSaveClickListener can read it on confirm. Cancel only dismisses the dialog.
            activity.searchEdit.setText("http://");
            (new AlertDialog.Builder(activity)).setTitle(activity.getResources().getString(R.string.website_input)).setIcon(android.R.drawable.ic_dialog_info).setView(activity.searchEdit).setPositiveButton(activity.getResources().getString(R.string.website_sure), new WebsiteSaveClickListener(this)).setNegativeButton(activity.getResources().getString(R.string.website_cancel), null).show();
            break;

        default:
            break;
        }
    }
}
