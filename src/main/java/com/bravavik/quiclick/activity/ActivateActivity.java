/*
 * Activates the device from a scanned QR code. onActivityResult takes the scanned text and
 * extracts a device id, either the whole text or the part after "apk" in an http link. It saves
 * the id through ContactDao. If the network is up, it starts the activation request.
 * ActivateHandler gets the reply, saves the returned activate code and reads it back to check it.
 * On success it runs the app's activation callback and closes the screen.
 */
package com.bravavik.quiclick.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.AppConstants.ApiAction;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.net.ActivateParser;
import com.bravavik.quiclick.net.DownloadTask;
import com.bravavik.quiclick.net.DownloadTask.DownloadState;
import com.bravavik.quiclick.net.FeedBackSender;
import com.bravavik.quiclick.utils.SystemTitle;
import com.bravavik.quiclick.utils.ToastUtils;
import com.bravavik.quiclick.utils.PhoneUtils;

/**
 * using qr code to activate your device
 * 通过扫描二维码来激活我的设备
 * 
 */
public class ActivateActivity extends AppBaseActivity {

	private ActivateHandler activateHandler;
	private DownloadTask requestExecutor;
	Handler handler;

	private ProgressDialog progressDialog;
	public boolean activating = false;
	public static boolean activated;

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		// The dialog is configured on every call, so a reused instance behaves like a new one.
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// The custom layout is set after show(). Before show(), the ProgressDialog would put its
		// own content in place of it. The title lookup works only after this line.
		progressDialog.setContentView(R.layout.custom_progressbar);
		TextView title = (TextView) progressDialog.findViewById(R.id.oaprogresstitle);
		title.setText(R.string.activating);
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate);
		// 初始化标题栏
		initTitle();
		activateHandler = new ActivateHandler();
		handler = new ActivateUiHandler(this);
		requestExecutor = new DownloadTask(activateHandler);

		Button scanBarCodeButton = (Button) findViewById(R.id.btn_scanbarcode);
		// 绑定Button监听事件
		scanBarCodeButton.setOnClickListener(new ScanClickListener(this));
	}

	private void initTitle() {
		SystemTitle title = (SystemTitle) findViewById(R.id.system_title);
		title.setTitleText(getString(R.string.app_name));
		// There is no back button, so leaving this screen depends on activating.
		title.hideBackButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 处理扫描结果
		if (resultCode == RESULT_OK) {
			// Expects the scanner to return its text under the "result" extra.
			Bundle bundle = data.getExtras();
			String code = bundle.getString("result").toLowerCase();
			String device = "";
			if (code.startsWith("http")) {
				// pos + 4 skips "apk" and one separator character. For example, "…/apk/abc123.wht"
				// gives "abc123.wht" and then "abc123". A link without "apk" leaves the id empty,
				// and the empty id is still saved.
				int pos = code.indexOf("apk");
				if (pos >= 0) {
					device = code.substring(pos + 4);
					device = device.replace(".wht", "");
				}
			} else {
				device = code;
			}
			// The device id is stored before the network check, so it is kept even when no request
			// is sent.
			ContactDao dao = new ContactDao(this);
			dao.saveDeviceId(device);
			FeedBackSender sender = new FeedBackSender(this);
			if (!sender.isNetworkAvailable()) {
				ToastUtils.makeText(this, getString(R.string.neteeror), 2000).show();
			} else {
				sender.activate(requestExecutor);
				showProgress();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class ActivateHandler extends Handler {
		public void handleMessage(Message msg) {
			// Messages with an action or state index out of range are ignored.
			if (msg.arg1 < ApiAction.values().length
					&& msg.what < DownloadState.values().length) {
				DownloadState downloadState = DownloadState.values()[msg.what];
				ApiAction apiAction = ApiAction.values()[msg.arg1];
				if (apiAction == ApiAction.app_active) {
					// The progress dialog is hidden for any state of the activation action.
					hideProgress();
					if (downloadState == DownloadState.DOWNLOAD_COMPLETE) {
						int code = msg.arg2;
						ActivateParser parser = new ActivateParser();
						if (code == 0) {
							String id = parser.parse((String) msg.obj);
							ContactDao dao = new ContactDao(ActivateActivity.this);
							dao.saveActivateCode(id);
							// The code is read back from storage and checked after saving, so an
							// invalid reply shows activate_fail and leaves the screen open.
							if (PhoneUtils.isValidActivateCode(dao.getActivateCode())) {
								ToastUtils.makeText(ActivateActivity.this, R.string.activate_success,
										2000).show();
								PhoneUtils.onActivateSuccess(ActivateActivity.this);
								finish();
							} else {
								ToastUtils.makeText(ActivateActivity.this, R.string.activate_fail, 2000)
										.show();
							}
						} else if (code < 0) {
							String errorMsg = parser.parseError((String) msg.obj);
							ToastUtils.makeText(ActivateActivity.this, errorMsg, 2000).show();
						}
					} else if (downloadState == DownloadState.DOWNLOAD_FAIL) {
						// A failed download reports activate_fail, the same as a rejected code.
						ToastUtils.makeText(ActivateActivity.this, R.string.activate_fail, 2000).show();
					}
				}
			}
		}
	}
}
