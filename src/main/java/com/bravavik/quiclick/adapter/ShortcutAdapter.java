/*
 * Fills a grid of icon-over-label cells from a list holding either ResolveInfo entries or
 * FastKeyInfo keys. getView reuses or builds one centered single-line TextView per cell and picks
 * the icon and label by item type. Subclasses can change only the FastKeyInfo label, through
 * getLabel.
 */
package com.bravavik.quiclick.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavik.quiclick.model.FastKeyInfo;

import java.util.List;

/**
 * 快捷方式表格的适配器: 每项是 FastKeyInfo 或 ResolveInfo, 显示图标(iconSize 见方)和名称。
 */
public class ShortcutAdapter extends BaseAdapter {

	protected final Context context;
	private final List<?> items;
	private final int iconSize;

	public ShortcutAdapter(Context context, List<?> items, int iconSize) {
		this.context = context;
		this.items = items;
		this.iconSize = iconSize;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is one of the TextViews this adapter built, so the cast holds; null means a
		// fresh cell is created.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.END);
			view.setTextSize(12);
		}
		Object item = items.get(position);
		Drawable icon;
		CharSequence label;
		// ResolveInfo items load both icon and label through PackageManager; every other item is
		// cast to FastKeyInfo, so an item of any other type throws ClassCastException.
		if (item instanceof ResolveInfo) {
			PackageManager pm = context.getPackageManager();
			icon = ((ResolveInfo) item).loadIcon(pm);
			label = ((ResolveInfo) item).loadLabel(pm);
		} else {
			FastKeyInfo key = (FastKeyInfo) item;
			// getIconRes must be a real drawable id; getDrawable throws
			// Resources.NotFoundException for anything else, e.g. 0.
			icon = context.getResources().getDrawable(key.getIconRes());
			label = getLabel(key);
		}
		// setCompoundDrawables draws a drawable at its current bounds, so without this call the
		// icon would have no size; e.g. iconSize 48 gives a 48 by 48 pixel icon above the text.
		icon.setBounds(0, 0, iconSize, iconSize);
		view.setCompoundDrawables(null, icon, null, null);
		view.setText(label);
		return view;
	}

	/** 快捷键的名称: FastKeyName 指定的字符串 */
	protected CharSequence getLabel(FastKeyInfo key) {
		return context.getString(key.getTitleRes());
	}
}
