/*
 * Maps the data object of an app.checkUpdate answer onto a CheckUpdateInfo.
 */
package com.bravavik.quiclick.net;

import com.bravavik.quiclick.model.CheckUpdateInfo;

import org.json.JSONObject;

public class UpdateParser extends ResponseParser {

	/**
	 * The newest release of an app.checkUpdate answer.
	 */
	public CheckUpdateInfo parse(String body) {
		// A body that cannot be parsed, or one without data, gives an empty object, so every field
		// falls back to 0 or "" instead of throwing.
		JSONObject data = data(body);
		CheckUpdateInfo info = new CheckUpdateInfo();
		info.setNewVersion(data.optInt("newVersion"));
		info.setVersionName(data.optString("versionName"));
		info.setDescribe(data.optString("describe"));
		info.setFileSize(data.optInt("fileSize"));
		info.setDownloadUrl(data.optString("downloadUrl"));
		return info;
	}
}
