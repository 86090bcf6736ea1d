/*
 * Turns the recorded app starts into JSON array text, with one object per item in list order;
 * state is left out.
 */
package com.bravavik.quiclick.net;

import android.content.Context;

import com.bravavik.quiclick.model.StatisticsItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsSerializer {

	/**
	 * The app starts to upload as a JSON array.
	 */
	public String serialize(List<StatisticsItem> items, Context context) {
		JSONArray array = new JSONArray();
		for (StatisticsItem item : items) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appId", item.getAppId());
			// May be null when launchApp could not read the version of the started package.
			map.put("appVersion", item.getAppVersion());
			map.put("appTitle", item.getAppTitle());
			// Written as a long of epoch milliseconds.
			map.put("startTime", item.getStartTime());
			array.put(new JSONObject(map));
		}
		return array.toString();
	}
}
