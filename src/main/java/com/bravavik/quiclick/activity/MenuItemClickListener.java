package com.bravavik.quiclick.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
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

    MenuItemClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row order is fixed: 0 messaging, 1 mail, 2 audio service, 3 video capture, 4 website
        // entry.
        switch(position) {
        case 0: {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            activity.startActivity(intent);
            break;
        }

        case 1: {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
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
            String model = PhoneUtils.getDeviceModel();
            if(model != null && !model.isEmpty()) {
                // These two models get a plain capture intent with no output file or quality
                // extra. All other models record into a new file.
                if(model.equalsIgnoreCase("ONEPLUS_JLS36C") || model.equalsIgnoreCase("OPPO_JLS36C")) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                } else {
                    try {
                        File file = MediaFileUtils.createVideoFile();
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // Quality 1 requests high quality; EXTRA_OUTPUT is the file the recording
                        // is written to.
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    catch(MediaFileException e) {
                        // If no file can be created, the capture is never started and a toast
                        // tells the user.
                        e.printStackTrace();
                        ToastUtils.makeText(activity, R.string.video_file_fail, 2000).show();
                    }
                }
                break;
            }
            // Reached only when the model string is null or empty. It takes the same file-based
            // capture path as the other models.
            try {
                File file = MediaFileUtils.createVideoFile();
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
            catch(MediaFileException e) {
                e.printStackTrace();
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
