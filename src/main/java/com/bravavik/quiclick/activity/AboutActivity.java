/*
 * Shows the About screen with the installed version name and buttons for sharing and for checking
 * for updates. The update check's result comes back as a Message to UpdateHandler, through the
 * DownloadTask built in onCreate. The handler hides the loading dialog, then does one of three
 * things: it offers an update dialog when the server's version code is newer, shows a server
 * error, or reports that the app is already current. The loading dialog is built once and reused
 * by showLoading and hideLoading.
 */
package com.bravavik.quiclick.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.AppConstants.ApiAction;
import com.bravavik.quiclick.model.CheckUpdateInfo;
import com.bravavik.quiclick.net.DownloadTask;
import com.bravavik.quiclick.net.DownloadTask.DownloadState;
import com.bravavik.quiclick.net.FeedBackSender;
import com.bravavik.quiclick.net.UpdateParser;
import com.bravavik.quiclick.utils.SystemTitle;
import com.bravavik.quiclick.utils.ToastUtils;

/**
 * 关于页面
 * 
 * 
 */
public class AboutActivity extends AppBaseActivity {

	/**
	 * Sends its results as Messages to the UpdateHandler that is passed in onCreate.
	 */
	DownloadTask requestExecutor;
	private Button updateButton;
	private LinearLayout weixinLayout, sinaLayout;
	private Dialog loadingDialog;

	private TextView versionText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		// Built before initViews, so the executor already exists when the click listeners are
		// attached.
		requestExecutor = new DownloadTask(new UpdateHandler());
		// 初始化标题栏
		initTitle();
		// 初始化界面
		initViews();
	}

	private void initTitle() {
		SystemTitle title = (SystemTitle) findViewById(R.id.system_title);
		title.setTitleText(getString(R.string.menu_about));
		title.setBackAction(titleBackAction);
	}

	private void initViews() {
		versionText = (TextView) findViewById(R.id.tv_version);
		updateButton = (Button) findViewById(R.id.btn_about_update);

		weixinLayout = (LinearLayout) findViewById(R.id.ll_about_weixin);
		sinaLayout = (LinearLayout) findViewById(R.id.ll_about_sina);
		weixinLayout.setOnClickListener(new AboutClipboardListener(this));
		sinaLayout.setOnClickListener(new AboutSinaClickListener(this));

		updateButton.setOnClickListener(new AboutUpdateClickListener(this));
		// The version name is put into the app_version format string. If the package lookup fails,
		// the stack trace is printed and the text keeps its layout value.
		try {
			versionText.setText(String.format(
					getString(R.string.app_version),
					getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
	}

	public void showLoading() {
		// Built on the first call only, so later calls show the same dialog again.
		if (loadingDialog == null) {
			loadingDialog = createLoadingDialog(this, null);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		// Does nothing if showLoading was never called.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Inflates the loading layout, starts the spinner animation and wraps the inner dialog_view in
	 * a cancelable Dialog. It also stores the result in loadingDialog, so calling it directly
	 * replaces the cached dialog.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		// 首先得到整个View
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		view.setBackground(getResources().getDrawable(R.drawable.loading_progress_bg));
		// 获取整个布局
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		// 页面中的LoadingView
		ImageView loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
		TextView tipTextView = (TextView) view.findViewById(R.id.tv_load_detail);
		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_animation);
		loadingImage.startAnimation(loadingAnimation);
		// 提示文字
		tipTextView.setText(R.string.ischeck);
		tipTextView.setTextSize(12);
		// 创建自定义样式dialog
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}

	private class UpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// arg1 indexes ApiAction and what indexes DownloadState. Any value at or above the
			// enum size drops the message.
			if (msg.arg1 < ApiAction.values().length
					&& msg.what < DownloadState.values().length) {
				DownloadState downloadState = DownloadState.values()[msg.what];
				ApiAction apiAction = ApiAction.values()[msg.arg1];
				switch (apiAction) {
				case app_checkUpdate:
					// The dialog is hidden for every download state of this action, so it closes
					// on failure too.
					hideLoading();
					if (downloadState == DownloadState.DOWNLOAD_COMPLETE) {
						// arg2 is the server result code: 0 carries update info, a negative value
						// carries an error body, and 1 means the app is already current.
						int code = msg.arg2;
						UpdateParser parser = new UpdateParser();
						if (code == 0) {
							CheckUpdateInfo info = parser.parse((String) msg.obj);
							try {
								// Compares the server's version code with the installed
								// versionCode. For example, 12 against 11 opens the update dialog,
								// while 11 against 11 shows nothing.
								if (info.getNewVersion() > AboutActivity.this
										.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode) {
									new FeedBackSender(AboutActivity.this).showUpdateDialog(info);
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						} else if (code < 0) {
							String errorMsg = parser.parseError((String) msg.obj);
							ToastUtils.makeText(AboutActivity.this, errorMsg, 2000).show();
						} else if (code == 1) {
							ToastUtils.makeText(AboutActivity.this,
									getString(R.string.latestinfo), 2000).show();
						}
					} else if (downloadState == DownloadState.DOWNLOAD_FAIL) {
						ToastUtils.makeText(AboutActivity.this,
								getString(R.string.neteeror), 2000).show();
					}
				default:
					break;
				}
			}
		}

	}
}
