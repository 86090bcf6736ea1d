/*
 * Replaces ShortcutAdapter's resource-based labels with each key's stored name, falling back to
 * the no_define string.
 */
package com.bravavik.quiclick.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.model.FastKeyInfo;

import java.util.List;

/**
 * 一键电话/一键呼救的位置: 显示位置的标题(联系人名), 尚未定义的位置显示 no_define。
 */
public class FastKeyAdapter extends ShortcutAdapter {

	/** 数据库里空位置的标题 */
	private static final String UNDEFINED = "\u5C1A\u672A\u5B9A\u4E49";

	public FastKeyAdapter(Context context, List<FastKeyInfo> keys, int iconSize) {
		super(context, keys, iconSize);
	}

	@Override
	protected CharSequence getLabel(FastKeyInfo key) {
		String title = key.getName();
		// A null name, an empty name or the UNDEFINED placeholder all show no_define; any other
		// name is shown as stored.
		if (TextUtils.isEmpty(title) || UNDEFINED.equals(title)) {
			return context.getString(R.string.no_define);
		}
		return title;
	}
}
