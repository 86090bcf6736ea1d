/*
 * Builds the app manager's sliding side menu. It inflates the menu layout, sizes the five entry
 * labels by the system language, and sends every tap through one onClick switch. The setting,
 * feedback, help and about entries start their screens. The share entry opens a dialog whose six
 * icons reuse the same listener, and each icon passes its platform to PhoneUtils.share and
 * dismisses the dialog. onCreateView must run before onActivityCreated, because initViews looks up
 * every view in the rootView it stores.
 */
package com.bravavik.quiclick.activity.menu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.bravavik.quiclick.AppConstants.SharePlatform;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.activity.AboutActivity;
import com.bravavik.quiclick.activity.AppManagerActivity;
import com.bravavik.quiclick.activity.FeedBackActivity;
import com.bravavik.quiclick.activity.Help;
import com.bravavik.quiclick.activity.ModeSetting;
import com.bravavik.quiclick.utils.PhoneUtils;

import java.util.Locale;

public class MenuFragment extends Fragment implements View.OnClickListener {

	private ImageView qzoneIcon;
	private ImageView sinaIcon;
	private ImageView tencentIcon;
	private ImageView friendIcon;
	private ImageView weixinIcon;
	private ImageView qqIcon;
	private LinearLayout shareLayout;
	private LinearLayout aboutLayout;
	private LinearLayout helpLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout settingLayout;
	private TextView settingText;
	private TextView shareText;
	private TextView aboutText;
	private TextView helpText;
	private TextView feedbackText;
	private String deviceModel;

	/**
	 * Created anew on each tap of the share entry. The icon cases can call dismiss on it because
	 * those icons exist only inside this dialog, so it has already been built when they fire.
	 */
	private Dialog shareDialog;
	/**
	 * Set in onActivityCreated. The cast means the host must be an AppManagerActivity, and it
	 * serves as the context for share calls and for every started screen.
	 */
	private AppManagerActivity activity;
	private View rootView;
	private SlidingMenu slidingMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout params on the layout's root element are not applied
		// from the container.
		rootView = inflater.inflate(R.layout.slidemenu, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must come before the listener calls below, because it fills the layout fields they use.
		initViews();
		activity = (AppManagerActivity) getActivity();
		// Kept so that onClick can toggle the menu after handling an entry.
		slidingMenu = activity.getSlidingMenu();

		// 为控件设置监听
		settingLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		settingLayout = (LinearLayout) rootView
				.findViewById(R.id.menu_setting_linearlayout);
		shareLayout = (LinearLayout) rootView
				.findViewById(R.id.menu_share_linearlayout);
		aboutLayout = (LinearLayout) rootView
				.findViewById(R.id.menu_about_linearlayout);
		helpLayout = (LinearLayout) rootView
				.findViewById(R.id.menu_help_linearlayout);
		feedbackLayout = (LinearLayout) rootView
				.findViewById(R.id.menu_feedback_linearlayout);
		settingText = (TextView) rootView.findViewById(R.id.slidemenu_setting_text);
		shareText = (TextView) rootView.findViewById(R.id.slidemenu_share_text);
		aboutText = (TextView) rootView.findViewById(R.id.slidemenu_about_text);
		helpText = (TextView) rootView.findViewById(R.id.slidemenu_help_text);
		feedbackText = (TextView) rootView.findViewById(R.id.slidemenu_feedback_text);
		settingText.setText(R.string.menu_setting);
		shareText.setText(R.string.menu_share);
		aboutText.setText(R.string.menu_about);
		helpText.setText(R.string.menu_help);
		feedbackText.setText(R.string.title_feedback);
		
		// Label sizes follow the default locale's language code: 12 for ru, de, es and ja; 14 for
		// en, it, pt and fr; 18 for zh. Any other language keeps the layout's size. For example, a
		// device set to German gets 12.
		String languageCode = Locale.getDefault().getLanguage();
		// Stored in a field, but the share case reads Build.MODEL again into its own local
		// variable.
		deviceModel = Build.MODEL;
		if (languageCode.equals("ru") || languageCode.equals("de") || languageCode.equals("es") || languageCode.equals("ja")) {
			settingText.setTextSize(12);
			shareText.setTextSize(12);
			aboutText.setTextSize(12);
			helpText.setTextSize(12);
			feedbackText.setTextSize(12);
		}
		if (languageCode.equals("en") || languageCode.equals("it") || languageCode.equals("pt") || languageCode.equals("fr")) {
			settingText.setTextSize(14);
			shareText.setTextSize(14);
			aboutText.setTextSize(14);
			helpText.setTextSize(14);
			feedbackText.setTextSize(14);
		}
		if (languageCode.equals("zh")) {
			settingText.setTextSize(18);
			shareText.setTextSize(18);
			aboutText.setTextSize(18);
			helpText.setTextSize(18);
			feedbackText.setTextSize(18);
			// For zh only, two device model prefixes drop back to 14, overriding the 18 set just
			// above.
			if (deviceModel.startsWith("HUAWEI C199") || deviceModel.startsWith("HUAWEI B199")) {
				settingText.setTextSize(14);
				shareText.setTextSize(14);
				aboutText.setTextSize(14);
				helpText.setTextSize(14);
				feedbackText.setTextSize(14);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Share icon ids reach this switch only after the share case has registered this fragment
		// on the dialog's icons.
		switch (v.getId()) {
		// Of the six share cases, only this one also waits and toggles the menu; the other five
		// only dismiss the dialog.
		case R.id.iv_share_qzone:
			PhoneUtils.share(activity, SharePlatform.QZONE, true, null);
			shareDialog.dismiss();
			// 稍作延迟后操作侧边栏
			try {
				// The 200 ms pause runs on the thread handling the click, before the toggle. An
				// interruption skips the toggle and only prints the stack trace.
				Thread.sleep(200);
				slidingMenu.toggle();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_share_sina:
			PhoneUtils.share(activity, SharePlatform.SINA, true, null);
			shareDialog.dismiss();
			break;
		case R.id.iv_share_tencent:
			PhoneUtils.share(activity, SharePlatform.TENCENT, true, null);
			shareDialog.dismiss();
			break;
		case R.id.iv_share_friend:
			PhoneUtils.share(activity, SharePlatform.FRIEND, true, null);
			shareDialog.dismiss();
			break;
		case R.id.iv_share_weixin:
			PhoneUtils.share(activity, SharePlatform.WEIXIN, true, null);
			shareDialog.dismiss();
			break;
		case R.id.iv_share_qq:
			PhoneUtils.share(activity, SharePlatform.QQ, true, null);
			shareDialog.dismiss();
			break;
		case R.id.menu_setting_linearlayout:
			startActivity(new Intent(activity, ModeSetting.class));
			// 稍作延迟后操作侧边栏
			try {
				Thread.sleep(200);
				slidingMenu.toggle();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_share_linearlayout:
			// 展示分享界面
			shareDialog = new Dialog(activity, R.style.share_dialog);
			shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			shareDialog.setContentView(R.layout.share_dialog_activity);
			shareDialog.setCanceledOnTouchOutside(true);
			shareDialog.show();

			// Icons are looked up in the dialog's own content view, not in rootView.
			qzoneIcon = (ImageView) shareDialog.findViewById(R.id.iv_share_qzone);
			sinaIcon = (ImageView) shareDialog.findViewById(R.id.iv_share_sina);
			tencentIcon = (ImageView) shareDialog
					.findViewById(R.id.iv_share_tencent);
			friendIcon = (ImageView) shareDialog.findViewById(R.id.iv_share_friend);
			weixinIcon = (ImageView) shareDialog.findViewById(R.id.iv_share_weixin);
			qqIcon = (ImageView) shareDialog.findViewById(R.id.iv_share_qq);

			TextView friendText = (TextView) shareDialog
					.findViewById(R.id.tv_share_friend);
			TextView weixinText = (TextView) shareDialog
					.findViewById(R.id.tv_share_weixin);

			// 非平板设备缩小分享文字
			String deviceModel = Build.MODEL;
			// On non-tablets both labels shrink to 13, and one model prefix shrinks them further
			// to 12; tablets keep the layout size.
			if (!PhoneUtils.isTablet(activity)) {
				friendText.setTextSize(13);
				weixinText.setTextSize(13);
				if (deviceModel.startsWith("SM-A3009")) {
					friendText.setTextSize(12);
					weixinText.setTextSize(12);
				}
			}

			// Registering this fragment routes icon taps back into the share cases of onClick.
			qzoneIcon.setOnClickListener(this);
			sinaIcon.setOnClickListener(this);
			tencentIcon.setOnClickListener(this);
			friendIcon.setOnClickListener(this);
			weixinIcon.setOnClickListener(this);
			qqIcon.setOnClickListener(this);
			// 稍作延迟后操作侧边栏
			try {
				Thread.sleep(200);
				slidingMenu.toggle();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_feedback_linearlayout:
			startActivity(new Intent(activity, FeedBackActivity.class));
			// 稍作延迟后操作侧边栏
			try {
				Thread.sleep(200);
				slidingMenu.toggle();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_help_linearlayout:
			startActivity(new Intent(activity, Help.class));
			// 稍作延迟后操作侧边栏
			try {
				Thread.sleep(200);
				slidingMenu.toggle();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_about_linearlayout:
			startActivity(new Intent(activity, AboutActivity.class));
			// 稍作延迟后操作侧边栏
			try {
				Thread.sleep(200);
				slidingMenu.toggle();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		}
	}

}
