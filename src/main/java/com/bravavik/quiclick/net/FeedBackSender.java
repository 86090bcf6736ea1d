/*
 * Builds and starts the app's server requests and presents an available release. Each public
 * request method goes through send. send fills an HttpRequest with the action, an address built
 * from AppConstants.updateUrl, a method chosen by whether there is a body, and fresh headers. It
 * then starts a RequestThread that reports to the given DownloadTask. The dialog and the
 * notification both open UpdateActivity through the one intent built by updateIntent.
 */
package com.bravavik.quiclick.net;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.bravavik.quiclick.AppConstants;
import com.bravavik.quiclick.AppConstants.ApiAction;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.activity.UpdateActivity;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.model.CheckUpdateInfo;
import com.bravavik.quiclick.utils.PhoneUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * Sends the app's requests to the server (AppConstants.updateUrl) and shows a newer release.
 */
public class FeedBackSender {
	/**
	 * A fixed id, so a later notifyUpdate replaces the earlier update notification rather than
	 * adding a second one.
	 */
	private static final int UPDATE_NOTIFICATION_ID = 1;
	private final Context context;

	public FeedBackSender(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Defaults to true when the preference was never written.
	 */
	public boolean isUploadEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"upload_enabled", true);
	}

	/**
	 * The headers every request carries: devId, userId, versionCode, model.
	 */
	public Header[] buildHeaders(Context context) {
		// Stays 0 if the package lookup fails, and is then sent as the header value "0".
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Values are read on every call, so a changed device id or AppConstants.userId shows up on
		// the next request; RequestThread skips any header whose value is null.
		return new Header[] {
				new BasicHeader("devId", new ContactDao(context).getDeviceId()),
				new BasicHeader("userId", AppConstants.userId),
				new BasicHeader("versionCode", String.valueOf(versionCode)),
				new BasicHeader("model", PhoneUtils.getDeviceModel()) };
	}

	/**
	 * A null body makes send use GET; registerDevice and login work the same way.
	 */
	public void checkUpdate(DownloadTask task) {
		send(task, ApiAction.app_checkUpdate, null);
	}

	public void registerDevice(DownloadTask task) {
		send(task, ApiAction.device_register, null);
	}

	public void login(DownloadTask task) {
		send(task, ApiAction.device_login, null);
	}

	public void activate(DownloadTask task) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("activeid", new ContactDao(context).getActiveId());
		// Sent as the JSON object {"activeid": ...}; because the body is non-null, send uses POST.
		send(task, ApiAction.app_active, new JSONObject(map).toString());
	}

	public void submitFeedback(DownloadTask task, String contact, String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("contact", contact);
		map.put("content", content);
		send(task, ApiAction.feedback_submit, new JSONObject(map).toString());
	}

	private void send(DownloadTask task, ApiAction action, String body) {
		HttpRequest request = new HttpRequest();
		request.setAction(action);
		// The action name with underscores turned into dots names the server method; for example,
		// app_checkUpdate gives "?@m=app.checkUpdate".
		request.setUrl(AppConstants.updateUrl + "?@m=" + action.name().replace('_', '.'));
		// RequestThread also writes output and sets the JSON content type only when the body is
		// non-null, so the method and the body always agree.
		request.setMethod(body == null ? "GET" : "POST");
		request.setHeaders(buildHeaders(context));
		request.setBody(body);
		// Returns at once; the answer arrives later through task.onResult on the new thread, which
		// posts it to the task's handler.
		new RequestThread(request, task).start();
	}

	/**
	 * Asks whether to update; yes opens UpdateActivity with the release's details.
	 */
	public void showUpdateDialog(final CheckUpdateInfo info) {
		// context must be able to show a dialog, such as an Activity. describe must be non-null
		// for the replace call; UpdateParser's optString gives "" rather than null.
		new AlertDialog.Builder(context).setTitle(info.getVersionName())
				.setMessage(info.getDescribe().replace("\\r\\n", "\n"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(updateIntent(info));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Posts a notification of the release that opens UpdateActivity.
	 */
	public void notifyUpdate(CheckUpdateInfo info) {
		// NEW_TASK is needed because the notification starts the activity from outside any
		// activity task.
		Intent intent = updateIntent(info).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
		// extras with the newest release.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(info.getVersionName()).setContentIntent(pending)
				.setAutoCancel(true).getNotification();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(UPDATE_NOTIFICATION_ID, notification);
	}

	/**
	 * Both the dialog and the notification use these four extras, so UpdateActivity reads the same
	 * keys whichever path opened it.
	 */
	private Intent updateIntent(CheckUpdateInfo info) {
		Intent intent = new Intent(context, UpdateActivity.class);
		intent.putExtra("describe", info.getDescribe());
		intent.putExtra("downloadUrl", info.getDownloadUrl());
		intent.putExtra("fileSize", info.getFileSize());
		intent.putExtra("versionName", info.getVersionName());
		return intent;
	}
}
