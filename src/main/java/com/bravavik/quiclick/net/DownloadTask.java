package com.bravavik.quiclick.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bravavik.quiclick.AppConstants.ApiAction;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the outcome of a request to its handler: what = DownloadState ordinal, arg1 = ApiAction
 * ordinal, arg2 = the server's result code, obj = the body text, data "headers" = Header[].
 */
public class DownloadTask {
	public enum DownloadState {
		DOWNLOAD_COMPLETE, DOWNLOAD_FAIL
	}

	private final Handler handler;

	public DownloadTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Called by RequestThread; a null body (no answer) or one without a result code is a failure.
	 */
	public void onResult(ApiAction action, String body, Header[] headers) {
		DownloadState state = DownloadState.DOWNLOAD_FAIL;
		int code = -1;
		if (body != null) {
			try {
				code = new JSONObject(body).getInt("code");
				state = DownloadState.DOWNLOAD_COMPLETE;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Message msg = handler.obtainMessage(state.ordinal(), action.ordinal(), code, body);
		if (headers != null) {
			Bundle data = new Bundle();
			data.putSerializable("headers", headers);
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}
}
