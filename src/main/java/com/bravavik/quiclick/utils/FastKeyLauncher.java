/*
 * Dispatches a FastKeyInfo. Kind 0 starts the key's own intent; any other kind maps the key's id
 * to a built-in screen or to sharing. Each start adds FLAG_ACTIVITY_NEW_TASK so that a context
 * which is not an activity can be used.
 */
package com.bravavik.quiclick.utils;

import android.content.Context;
import android.content.Intent;

import com.bravavik.quiclick.activity.AppManagerActivity;
import com.bravavik.quiclick.activity.LightActivity;
import com.bravavik.quiclick.activity.RecordActivity;
import com.bravavik.quiclick.activity.SosActivity;
import com.bravavik.quiclick.activity.WebViewActivity;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.model.FastKeyInfo;

/**
 * Runs a fast key: an intent key starts its intent, a function key its built-in function.
 */
public class FastKeyLauncher {

	public static void launch(FastKeyInfo key, Context context) {
		if (key.getKind() == 0) {
			Intent intent = key.getIntent();
			// This changes the intent held by the key itself, and that intent must be non-null
			// here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			launchFunction(key.getId(), context);
		}
	}

	/** Runs the top-level key whose name is the given text. */
	public static void launchByName(String name, Context context) {
		// Reads all keys from ContactDao on each call and runs the first one whose name matches.
		// If nothing matches, nothing happens; name must be non-null.
		for (FastKeyInfo key : new ContactDao(context).getAllFastKeys()) {
			if (name.equals(key.getName())) {
				launch(key, context);
				return;
			}
		}
	}

	public static void launchFunction(int id, Context context) {
		Class<?> target;
		switch (id) {
		case 8:
			target = LightActivity.class;
			break;
		case 22:
			target = RecordActivity.class;
			break;
		case 37:
			target = WebViewActivity.class;
			break;
		case 6:
			target = SosActivity.class;
			break;
		case 14:
			// Shares through PhoneUtils.share with no platform set, so the system chooser is
			// shown.
			PhoneUtils.share(context, null, true, null);
			return;
		case 1:
		case 10:
			target = AppManagerActivity.class;
			break;
		// Any other id is ignored without starting anything.
		default:
			return;
		}
		Intent intent = new Intent(context, target);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
