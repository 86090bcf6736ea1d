/*
 * Static helpers that the app's screens call for device facts, permission checks, saved
 * preferences, contact lookups, launching apps and sharing. Most read from the Context passed in.
 * Some device facts come through reflection on hidden platform APIs and fall back to null or false
 * when the call fails. launchApp both starts an app and records the start through ContactDao, and
 * StatisticsSerializer later uploads those rows. resolveShortcut turns a stored top button into a
 * ResolveInfo that launchApp can start.
 */
package com.bravavik.quiclick.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bravavik.quiclick.ActivityTracker;
import com.bravavik.quiclick.AppConstants.SharePlatform;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.activity.ActivateActivity;
import com.bravavik.quiclick.activity.AppManagerActivity;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.model.ShortcutItem;
import com.bravavik.quiclick.model.StatisticsItem;
import com.bravavik.quiclick.net.FeedBackSender;

import java.util.List;

/**
 * Device, ROM, contact and setting helpers.
 */
public class PhoneUtils {

	public enum AppCategory { Game, Other }

	private static Context appContext;

	/**
	 * Keeps the application context rather than the caller's, so an activity passed in is not held
	 * on to.
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	// ---- activation ----

	public static boolean isValidActivateCode(String code) {
		// Any non-empty code passes; null and "" are rejected.
		return !TextUtils.isEmpty(code);
	}

	public static void onActivateSuccess(Activity activity) {
		// Sets the static flag before moving on, so the rest of the app sees the activation at
		// once; the calling activity is not finished here.
		ActivateActivity.activated = true;
		activity.startActivity(new Intent(activity, AppManagerActivity.class));
	}

	// ---- device and ROM ----

	/** MANUFACTURER_ID, e.g. OPPO_JLS36C. */
	public static String getDeviceModel() {
		return Build.MANUFACTURER + "_" + Build.ID;
	}

	/**
	 * Uses the first ROM marker found, in a fixed order. A first system property is tried,
	 * prefixed with the manufacturer, then a second property, prefixed with an underscore, then a
	 * ROM name inside Build.DISPLAY. Otherwise the device model is used.
	 */
	public static String getRomName() {
		String miui = getSystemProperty("ro.miui.ui.version.name");
		if (!TextUtils.isEmpty(miui))
			return Build.MANUFACTURER + "_" + miui;
		String emui = getSystemProperty("ro.build.version.emui");
		if (!TextUtils.isEmpty(emui))
			return "_" + emui;
		if (Build.DISPLAY != null && Build.DISPLAY.contains("Flyme"))
			return Build.DISPLAY;
		return getDeviceModel();
	}

	public static String getRomVersion() {
		return Build.DISPLAY;
	}

	/**
	 * Reads a hidden platform property through reflection. Any failure, including a missing class
	 * or method, gives null, which callers treat like an empty value.
	 */
	private static String getSystemProperty(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			return (String) c.getMethod("get", String.class).invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether the app op (24 = draw over other apps) is allowed for this app. */
	public static boolean checkPermission(Context context, int op) {
		// Before KitKat no app op check is made and the permission is taken as granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return true;
		try {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			// checkOpNoThrow with an int op is reached by reflection; any reflective failure is
			// reported as not allowed.
			Object mode = AppOpsManager.class
					.getMethod("checkOpNoThrow", int.class, int.class, String.class)
					.invoke(manager, op, Process.myUid(), context.getPackageName());
			return ((Integer) mode) == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean checkMiuiPermission(Context context) {
		return checkPermission(context, 24);
	}

	/**
	 * Only the language part is compared, so both zh_CN and zh_TW count.
	 */
	public static boolean isChineseLocale(Context context) {
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * The masked size class is compared as a number, so both LARGE and XLARGE screens count as
	 * tablets.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}

	/** External storage mounted. */
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean canDismissKeyguard(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// True when the lock screen has no secure lock such as a PIN, pattern or password.
		return !km.isKeyguardSecure();
	}

	// ---- settings (ModeSetting writes them) ----

	public static boolean isRebootGuideNeeded(Context context) {
		// Defaults to true, so the guide shows until the preference is written as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("reboot_guide", true);
	}

	/**
	 * This and the touch-feedback setting both default to false, so they are off until the user
	 * turns them on.
	 */
	public static boolean isShowTouchZones(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("show_touch_zones", false);
	}

	public static boolean isFeedbackEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("touch_feedback", false);
	}

	public static void performFeedback(Context context, View view) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 50 ms; a device that returns no vibrator service gets no feedback.
		if (vibrator != null)
			vibrator.vibrate(50);
	}

	public static boolean isSwitchOn(int state) {
		// Only 1 means on; 0 and any other value mean off.
		return state == 1;
	}

	/** The edge strip works while the main screen is not in front. */
	public static boolean isTouchEnabled() {
		// Delegates to ActivityTracker, so the answer is only as current as that class's
		// foreground tracking.
		return !ActivityTracker.isMainScreenInFront();
	}

	public static AppCategory getForegroundAppCategory(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Reads only the top task; the package of its top activity decides the category.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						tasks.get(0).topActivity.getPackageName(), 0);
				// A game is recognized by the legacy game flag or, from Android O on, by the game
				// category; the SDK check guards the category field, which exists only from O.
				if ((info.flags & ApplicationInfo.FLAG_IS_GAME) != 0 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						&& info.category == ApplicationInfo.CATEGORY_GAME))
					return AppCategory.Game;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// No task, no top activity, an unknown package or an app that is not a game all give
		// Other.
		return AppCategory.Other;
	}

	// ---- contacts ----

	public static long getContactId(ContentResolver resolver, Uri uri) {
		// -1 means the query returned no cursor or no rows; only the first row's _ID is read.
		long id = -1;
		Cursor c = resolver.query(uri, new String[] { ContactsContract.Contacts._ID }, null, null, null);
		if (c != null) {
			if (c.moveToFirst())
				id = c.getLong(0);
			c.close();
		}
		return id;
	}

	public static String getContactName(ContentResolver resolver, long contactId) {
		return queryFirst(resolver, ContactsContract.Contacts.CONTENT_URI,
				ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID + "=?", contactId);
	}

	/**
	 * When a contact has several numbers, the first row the provider returns is used, since no
	 * sort order is given.
	 */
	public static String getContactNumber(ContentResolver resolver, long contactId) {
		return queryFirst(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", contactId);
	}

	private static String queryFirst(ContentResolver resolver, Uri uri, String column,
			String selection, long id) {
		// Null when there is no cursor or no row. The id goes in as a selection argument rather
		// than into the selection text.
		String value = null;
		Cursor c = resolver.query(uri, new String[] { column }, selection,
				new String[] { String.valueOf(id) }, null);
		if (c != null) {
			if (c.moveToFirst())
				value = c.getString(0);
			c.close();
		}
		return value;
	}

	// ---- apps ----

	/** Starts the app and records an AppStatistics row (state 0, not yet uploaded). */
	public static void launchApp(Context context, ResolveInfo resolveInfo) {
		// Starts the exact activity named in the ResolveInfo as a launcher start; NEW_TASK lets a
		// context that is not an activity start it.
		ActivityInfo activityInfo = resolveInfo.activityInfo;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(activityInfo.packageName, activityInfo.name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		// The statistics row is written after startActivity, so if that call throws, nothing is
		// recorded.
		PackageManager pm = context.getPackageManager();
		StatisticsItem item = new StatisticsItem();
		item.setAppId(activityInfo.packageName);
		try {
			// If the lookup fails, appVersion stays null and the row is still inserted.
			item.setAppVersion(pm.getPackageInfo(activityInfo.packageName, 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		item.setAppTitle(String.valueOf(resolveInfo.loadLabel(pm)));
		item.setStartTime(System.currentTimeMillis());
		item.setState(0);
		new ContactDao(context).insertStatistics(item);
	}

	/** The launcher activity of an app shortcut (its class when given), null when gone. */
	public static ResolveInfo resolveShortcut(ShortcutItem item, Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(item.getPackageName());
		// Only launcher activities of the item's package are considered.
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
		// An empty class name takes the first match at once; otherwise the activity whose class
		// matches wins.
		for (ResolveInfo info : infos) {
			if (TextUtils.isEmpty(item.getClassName())
					|| item.getClassName().equals(info.activityInfo.name))
				return info;
		}
		// Falls back to the first launcher activity when no class matched, and gives null only
		// when the package has none.
		return infos.isEmpty() ? null : infos.get(0);
	}

	// ---- text, network, share ----

	/** Shows first followed by second, second in color. */
	public static void setColoredText(TextView view, String first, String second, int color) {
		// The span starts at first.length(); for example, with first "Ver " and second "2.1", the
		// span covers characters 4 to 7, which colors exactly "2.1".
		SpannableString text = new SpannableString(first + second);
		text.setSpan(new ForegroundColorSpan(color), first.length(), text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(text);
	}

	/**
	 * When offline this only shows the network error toast; it returns nothing and does not stop
	 * the caller, so the caller goes on either way.
	 */
	public static void prepareOfficeLaunch(Context context) {
		if (!new FeedBackSender(context).isNetworkAvailable())
			ToastUtils.makeText(context, R.string.neteeror, 2000).show();
	}

	/**
	 * Sends the app's share text with ACTION_SEND to the platform's app when it is installed;
	 * otherwise to any app, through a chooser.
	 */
	public static void share(Context context, SharePlatform platform, boolean chooser, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// The shared body is always the app's share_content string.
		send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_content));
		if (platform != null) {
			send.setPackage(getSharePackage(platform));
			// When the platform's app is not installed, no activity resolves, so the package is
			// cleared and the chooser path is taken.
			if (send.resolveActivity(context.getPackageManager()) == null)
				send.setPackage(null);
		}
		// A chooser appears exactly when no package is set; for example, a null platform, as
		// launchFunction passes, always gets the chooser.
		Intent start = send.getPackage() == null ? Intent.createChooser(send, null) : send;
		// NEW_TASK goes on the intent that is actually started, which is the chooser when there is
		// one.
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(start);
	}

	/**
	 * Maps each platform to its app's package; FRIEND, WEIXIN and any constant not listed fall to
	 * the default.
	 */
	private static String getSharePackage(SharePlatform platform) {
		switch (platform) {
		case QZONE:
			return "com.qzone";
		case SINA:
			return "com.sina.weibo";
		case TENCENT:
			return "com.tencent.WBlog";
		case QQ:
			return "com.tencent.mobileqq";
		default: // FRIEND, WEIXIN
			return "com.tencent.mm";
		}
	}
}
