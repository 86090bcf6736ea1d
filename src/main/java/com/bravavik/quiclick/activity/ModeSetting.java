/*
 * Binds the settings screen's check boxes to the default SharedPreferences: each box starts from
 * its stored value and writes back on every change. The touch switch is kept as an int under
 * "touch_switch" and is read back through ContactDao.getSwitchState; the other three are booleans
 * handled by bindCheckBox.
 */
package com.bravavik.quiclick.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.utils.PhoneUtils;
import com.bravavik.quiclick.utils.SystemTitle;

/**
 * 设置页面: 每个 CheckBox 显示并保存一项设置 (默认 SharedPreferences)。
 */
public class ModeSetting extends AppBaseActivity {

	private SharedPreferences prefs;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mode_setting);
		SystemTitle title = (SystemTitle) findViewById(R.id.system_title);
		title.setTitleText(getString(R.string.menu_setting));
		title.setBackAction(titleBackAction);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// 触摸开关: int, 1 开 0 关
		CheckBox touchSwitch = (CheckBox) findViewById(R.id.cb_touch_switch);
		// The box is checked before its listener is attached, so showing the stored state does not
		// write it back.
		touchSwitch.setChecked(PhoneUtils.isSwitchOn(new ContactDao(this).getSwitchState()));
		touchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Checked maps to 1 and unchecked to 0, the values getSwitchState returns;
				// commit() writes synchronously on the UI thread.
				prefs.edit().putInt("touch_switch", checked ? 1 : 0).commit();
			}
		});
		// The defaults apply until the user first changes a box: the first two start unchecked and
		// upload_enabled starts checked.
		bindCheckBox(R.id.cb_show_touch_zones, "show_touch_zones", false);
		bindCheckBox(R.id.cb_touch_feedback, "touch_feedback", false);
		bindCheckBox(R.id.cb_upload_enabled, "upload_enabled", true);
	}

	/**
	 * The key is final so the listener can capture it; each call attaches its own listener that
	 * writes only that key.
	 */
	private void bindCheckBox(int id, final String key, boolean defValue) {
		CheckBox box = (CheckBox) findViewById(id);
		box.setChecked(prefs.getBoolean(key, defValue));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				prefs.edit().putBoolean(key, checked).commit();
			}
		});
	}
}
