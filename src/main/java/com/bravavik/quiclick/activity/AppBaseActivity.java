package com.bravavik.quiclick.activity;

import android.app.Activity;
import android.view.View;

/**
 * 带标题栏的页面的基类: 标题栏的返回按钮关闭当前页面。
 */
public class AppBaseActivity extends Activity {

	/**
	 * 标题栏返回按钮的动作 (SystemTitle.setBackAction)
	 */
	protected View.OnClickListener titleBackAction = new FinishClickListener(this);
}
