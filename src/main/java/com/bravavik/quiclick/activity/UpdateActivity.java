/*
 * Update prompt filled from the launching intent's extras: version name, description, file size
 * and download URL. The info views are filled only when the version name and description are
 * present and the size is non-zero. The update and cancel buttons are wired in every case, and
 * MobclickAgent is told of each resume and pause.
 */
package com.bravavik.quiclick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bravavik.quiclick.R;

public class UpdateActivity extends AppBaseActivity {
	private String describe;
	private String versionName;
	private int fileSize;
	/**
	 * Package-visible, and null when the launching intent has no such extra.
	 */
	String downloadUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		Intent intent = getIntent();
		describe = intent.getStringExtra("describe");
		downloadUrl = intent.getStringExtra("downloadUrl");
		fileSize = intent.getIntExtra("fileSize", 0);
		versionName = intent.getStringExtra("versionName");
		if (versionName != null && describe != null && fileSize != 0) {
			TextView versionInfoView = (TextView) this.findViewById(R.id.textview_version_info);
			versionInfoView.setText(versionName);
			TextView fileSizeView = (TextView) this.findViewById(R.id.textview_filesize);
			// Integer division by 1024: 5,000,000 gives 4882. The file_size format string supplies
			// the unit shown.
			fileSizeView.setText(String.format(getString(R.string.file_size), fileSize / 1024));
			TextView describeView = (TextView) this.findViewById(R.id.textview_descibe_info);
			// All spaces are removed first. Then each literal backslash-r-backslash-n text
			// sequence, not the control characters, becomes a newline, so "a b\r\n c" as typed
			// shows "ab" and "c" on two lines.
			describe=describe.replace(" ", "");
			describe = describe.replace("\\r\\n", "\n");
			describeView.setText(describe);
		}
		
		Button updateButton = (Button) this.findViewById(R.id.button_update);
        updateButton.setOnClickListener(new UpdateClickListener(this));
        Button cancelButton = (Button) this.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new UpdateCancelClickListener(this));
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	
	
}
