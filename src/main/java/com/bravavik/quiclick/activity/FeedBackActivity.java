/*
 * Collects a contact and feedback text and sends them to the server. All replies come to
 * FeedBackHandler through one DownloadTask, which chains three requests. A successful
 * device_register saves the returned id with today's date and starts a login. A successful login
 * reads the user id from the response headers into AppConstants.userId, then submits the current
 * contact and content fields. A successful feedback_submit shows a thank-you toast and closes the
 * screen.
 */
package com.bravavik.quiclick.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.AppConstants;
import com.bravavik.quiclick.AppConstants.ApiAction;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.net.DeviceRegisterParser;
import com.bravavik.quiclick.net.DownloadTask;
import com.bravavik.quiclick.net.DownloadTask.DownloadState;
import com.bravavik.quiclick.net.FeedBackParser;
import com.bravavik.quiclick.net.FeedBackSender;
import com.bravavik.quiclick.net.LoginParser;
import com.bravavik.quiclick.utils.SystemTitle;
import com.bravavik.quiclick.utils.PhoneUtils;

import java.util.Date;

import org.apache.http.Header;

/**
 * 反馈页面
 * 
 * 
 */
public class FeedBackActivity extends AppBaseActivity {
	String content = "";
	String contact = "";
	EditText contactEdit;
	EditText contentEdit;
	/**
	 * 反馈handler
	 */
	private FeedBackHandler handler;
	/**
	 * local store
	 */
	ContactDao localStore;
	/**
	 * http connection to server
	 */
	DownloadTask requestExecutor;

	private TextView contentText;
	private Button commitButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 反馈意见
		String model = Build.MODEL;
		// Models whose name starts with "NX601J" get their own layout. Every other model uses the
		// default feedback layout.
		if (model.startsWith("NX601J")) {
			setContentView(R.layout.feedback_x6);
		} else {
			setContentView(R.layout.feedback);
		}
		localStore = new ContactDao(this);
		// 初始化标题栏
		initTitle();
		// 初始化界面
		initViews();
		// Both the handler and the executor are built after initViews. A request started during
		// view setup would find requestExecutor still null.
		handler = new FeedBackHandler();
		requestExecutor = new DownloadTask(handler);

	}

	private void initViews() {
		commitButton = (Button) findViewById(R.id.bt_feedback_commit);
		contentText = (TextView) findViewById(R.id.tv_feedback_content);
		contactEdit = (EditText) findViewById(R.id.et_feedback_contact);
		contentEdit = (EditText) findViewById(R.id.et_feedback);
		contactEdit.addTextChangedListener(fieldWatcher);
		contentEdit.addTextChangedListener(fieldWatcher);
		// Fills the header text from two strings and colours part of it with
		// feedback_content_color.
		PhoneUtils.setColoredText(contentText, getString(R.string.feedback_user_contact),
				getString(R.string.feedBack_contact_text), getResources().getColor(R.color.feedback_content_color));
		commitButton.setOnClickListener(new FeedBackClickListener(this));
	}

	/**
	 * Initialised when the object is built, before onCreate, so initViews can attach the same
	 * watcher to both fields.
	 */
	private final TextWatcher fieldWatcher = new FeedBackTextWatcher(this);

	private void initTitle() {
		SystemTitle title = (SystemTitle) findViewById(R.id.system_title);
		title.setTitleText(getString(R.string.title_feedback));
		title.setBackAction(titleBackAction);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 反馈handler
	 * 
	 * 
	 */
	private class FeedBackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages whose action or state index is out of range are dropped.
			if (msg.arg1 < ApiAction.values().length
					&& msg.what < DownloadState.values().length) {
				DownloadState downloadState = DownloadState.values()[msg.what];
				ApiAction apiAction = ApiAction.values()[msg.arg1];
				if (apiAction == ApiAction.feedback_submit) {
					if (downloadState == DownloadState.DOWNLOAD_COMPLETE) {
						int code = msg.arg2;
						FeedBackParser parser = new FeedBackParser();
						if (code == 0) {
							Toast.makeText(FeedBackActivity.this, R.string.feedbackInfo,
									Toast.LENGTH_SHORT).show();
							finish();
						} else if (code < 0) {
							String errorMsg = parser.parseError((String) msg.obj);
							Toast.makeText(FeedBackActivity.this, errorMsg, Toast.LENGTH_SHORT)
									.show();
						}
					} else if (downloadState == DownloadState.DOWNLOAD_FAIL) {
						Toast.makeText(FeedBackActivity.this, R.string.feedback_fail,
								Toast.LENGTH_SHORT).show();
					}
				} else if (apiAction == ApiAction.device_login) {
					if (downloadState == DownloadState.DOWNLOAD_COMPLETE) {
						int code = msg.arg2;
						LoginParser parser = new LoginParser();
						if (code == 0) {
							// The login token is read from the response headers stored in the
							// message bundle, not from the body. If there are no headers, a
							// login_fail toast is shown and nothing is submitted.
							Object headers = msg.getData().getSerializable("headers");
							if (headers instanceof Header[]) {
								AppConstants.userId = parser.parse((Header[]) headers);
								// Sends contact and content as they are when the login reply
								// arrives, not as they were when the user tapped commit.
								new FeedBackSender(
										FeedBackActivity.this)
										.submitFeedback(requestExecutor, contact, content);
							} else {
								Toast.makeText(FeedBackActivity.this, R.string.login_fail,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else if (apiAction == ApiAction.device_register) {
					if (downloadState == DownloadState.DOWNLOAD_COMPLETE) {
						int code = msg.arg2;
						DeviceRegisterParser parser = new DeviceRegisterParser();
						if (code == 0) {
							String id = parser.parse((String) msg.obj);
							// "%tF" formats today's date as year-month-day before it is stored
							// with the registration id.
							localStore.saveRegisterInfo(id, String.format("%tF", new Date()));
							// A successful registration leads straight to a login, which in turn
							// submits the feedback.
							new FeedBackSender(FeedBackActivity.this).login(requestExecutor);
						} else if (code < 0) {
							String errorMsg = parser.parseError((String) msg.obj);
							Toast.makeText(FeedBackActivity.this, errorMsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}
		}
	}
}
