/*
 * Turns the given top-button rows into JSON array text, with one object per row in list order.
 */
package com.bravavik.quiclick.net;

import android.content.Context;

import com.bravavik.quiclick.model.ShortcutItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortcutsSerializer {

	/**
	 * The top buttons to upload as a JSON array.
	 */
	public String serialize(List<ShortcutItem> items, Context context) {
		JSONArray array = new JSONArray();
		for (ShortcutItem item : items) {
			// Built from a HashMap, so the key order inside each object is not fixed; state is
			// left out.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("packageName", item.getPackageName());
			map.put("className", item.getClassName());
			map.put("position", item.getPosition());
			map.put("shortType", item.getShortType());
			array.put(new JSONObject(map));
		}
		return array.toString();
	}
}
