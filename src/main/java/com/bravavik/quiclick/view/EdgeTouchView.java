/*
 * Turns gestures on a screen-edge strip into actions. A single tap is mapped, by position and
 * display rotation, to one of four shortcut slots, and the stored app or fast key is launched. A
 * long press opens the app manager, and a vertical scroll expands the notification panel through
 * reflection. A qualifying tap also starts background work: either an update check, whose progress
 * is kept as an UpdateStatus ordinal in default preferences, or a sync thread that registers the
 * device, logs in and uploads unsynced shortcuts and statistics. All network replies go through
 * the one DownloadTask to DownloadResultHandler, which chains register to login to upload and
 * moves database sync states.
 */
package com.bravavik.quiclick.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.AppConstants;
import com.bravavik.quiclick.SuperTouchService;
import com.bravavik.quiclick.activity.AppManagerActivity;
import com.bravavik.quiclick.activity.SosActivity;
import com.bravavik.quiclick.activity.Test;
import com.bravavik.quiclick.net.DeviceRegisterParser;
import com.bravavik.quiclick.net.DownloadTask;
import com.bravavik.quiclick.net.FeedBackSender;
import com.bravavik.quiclick.net.HttpRequest;
import com.bravavik.quiclick.net.LoginParser;
import com.bravavik.quiclick.net.RequestThread;
import com.bravavik.quiclick.net.ShortcutsSerializer;
import com.bravavik.quiclick.net.StatisticsSerializer;
import com.bravavik.quiclick.net.UpdateParser;
import com.bravavik.quiclick.KeyguardHelper;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.model.CheckUpdateInfo;
import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.model.ShortcutItem;
import com.bravavik.quiclick.model.StatisticsItem;
import com.bravavik.quiclick.utils.FastKeyLauncher;
import com.bravavik.quiclick.utils.PhoneUtils;
import com.bravavik.quiclick.utils.ToastUtils;

import channel.AppChannel;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class EdgeTouchView extends LinearLayout implements OnGestureListener {
	/**
	 * Built in the constructor with this view as listener; onTouchEvent passes every event to it,
	 * so the OnGestureListener callbacks below are the only entry points for gestures.
	 */
	private GestureDetector gestureDetector;
	private Context context;
	/**
	 * Shared DAO used for slots, the switch state, fast keys and sync-state changes; SyncThread
	 * and the tap launch path each create their own ContactDao instead.
	 */
	private ContactDao shortcutDb;

	/**
	 * Waits one minute, then turns a check that is still marked updateing into a failure by
	 * posting DOWNLOAD_FAIL to handler. The message carries no arg1, so the handler reads it as
	 * whichever ApiAction has ordinal 0.
	 */
	private class UpdateTimeoutThread extends Thread {
		@Override
		public synchronized void run() {
			Log.i("dev", "UpdateTimeThread is run");
			try {
				// An interrupted sleep is only logged; the status check below still runs early in
				// that case.
				Thread.sleep(60 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The stored int indexes UpdateStatus.values(), with no_define when the key was never
			// written, so reordering that enum changes the meaning of values already saved.
			AppConstants.UpdateStatus status = AppConstants.UpdateStatus.values()[sp.getInt(
					"update_state", AppConstants.UpdateStatus.no_define.ordinal())];
			if (status == AppConstants.UpdateStatus.updateing) {
				handler.sendEmptyMessage(DownloadTask.DownloadState.DOWNLOAD_FAIL.ordinal());
			}
			// Cleared once the check is done so a later shouldCheckUpdate that still sees
			// updateing can start another timeout.
			updateTimerRunning = false;
		}
	}

	/**
	 * Keeps shouldCheckUpdate from starting a second UpdateTimeoutThread while one is still
	 * waiting.
	 */
	private boolean updateTimerRunning = false;

	/**
	 * commit writes synchronously, so a read of update_state made right afterwards on another
	 * thread sees the new value.
	 */
	private void saveUpdateState(AppConstants.UpdateStatus state) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("update_state", state.ordinal()).commit();
	}

	/**
	 * Returns true only when it has just sent an update check. onSingleTapUp starts a sync only
	 * when this returns false, so one tap triggers either a check or a sync. The updateing state
	 * returns false, which lets the sync run, and arms the timeout.
	 */
	private boolean shouldCheckUpdate() {
		boolean r = false;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		AppConstants.UpdateStatus status = AppConstants.UpdateStatus.values()[sp.getInt("update_state",
				AppConstants.UpdateStatus.no_define.ordinal())];
		switch (status) {
		case no_define:
			r = true;
			break;
		case updateing:
			if (!updateTimerRunning) {
				updateTimerRunning = true;
				new UpdateTimeoutThread().start();
			}
			break;
		case update_success:
			// Holds the end-of-day stamp written by saveUpdateTime, so after a successful check no
			// new check is sent until that stored time has passed.
			String updateTime = sp.getString("update_time", "");
			Date currentDate = new Date();
			Date updateDate = null;
			if (updateTime.length() > 0) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");
				try {
					updateDate = df.parse(updateTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// A missing or unparsable stamp counts as due.
			if (updateDate == null || currentDate.after(updateDate)) {
				r = true;
			}
			break;
		case update_fail:
			r = true;
			break;
		case no_update:
			r = true;
			break;
		}

		// Marked updateing before sending, so taps made while the reply is pending arm the timeout
		// instead of sending another check.
		if (r) {
			saveUpdateState(AppConstants.UpdateStatus.updateing);
			// A send failure is only logged; the state stays updateing until a later tap's timeout
			// thread posts a failure.
			try {
				FeedBackSender sender = new FeedBackSender(context);
				sender.checkUpdate(downloadTask);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return r;
	}

	/**
	 * Sends every unsynced shortcut in one POST and does nothing on a null or empty list. Sync
	 * states run 0 pending, 1 in flight, 2 done, as DownloadResultHandler moves them.
	 */
	private void uploadShortcuts() {
		List<ShortcutItem> items = shortcutDb.getUnsyncedShortcuts();
		if (items != null && items.size() > 0) {
			FeedBackSender sender = new FeedBackSender(context);
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setAction(AppConstants.ApiAction.supertouch_shortcuts);
			httpRequest
					.setUrl(String.format("%s?@m=%s", AppConstants.updateUrl,
							"supertouch.shortcuts"));
			httpRequest.setMethod("POST");
			httpRequest.setHeaders(sender.buildHeaders(context));
			ShortcutsSerializer shortcutsSerializer = new ShortcutsSerializer();
			// mark pending shortcuts as being synchronized
			shortcutDb.updateShortcutSyncState(0, 1);
			httpRequest.setBody(shortcutsSerializer.serialize(items, context));
			RequestThread rt = new RequestThread(httpRequest, downloadTask);
			rt.start();
		}
	}

	/**
	 * Same flow as uploadShortcuts, for statistics rows and their own sync-state column.
	 */
	private void uploadStatistics() {
		List<StatisticsItem> items = shortcutDb.getUnsyncedStatistics();
		if (items != null && items.size() > 0) {
			FeedBackSender sender = new FeedBackSender(context);
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setAction(AppConstants.ApiAction.supertouch_statistics);
			httpRequest.setUrl(String.format("%s?@m=%s", AppConstants.updateUrl,
					"supertouch.statistics"));
			httpRequest.setMethod("POST");
			httpRequest.setHeaders(sender.buildHeaders(context));
			StatisticsSerializer statisticsSerializer = new StatisticsSerializer();
			// mark pending statistics as being synchronized
			shortcutDb.updateStatisticsSyncState(0, 1);
			httpRequest.setBody(statisticsSerializer.serialize(items, context));
			RequestThread rt = new RequestThread(httpRequest, downloadTask);
			rt.start();
		}
	}

	/**
	 * Chooses one step by how far the device has got: unregistered means register, registered
	 * without a userId means login, otherwise upload. Replies to register and login continue the
	 * chain in handler. Nothing is done without network or with uploads disabled.
	 */
	private class SyncThread extends Thread {

		@Override
		public synchronized void run() {
			FeedBackSender sender = new FeedBackSender(context);
			if (sender.isNetworkAvailable() && sender.isUploadEnabled()) {
				ContactDao shortcutDb = new ContactDao(context);
				if (!shortcutDb.isDeviceRegistered()) {
					sender.registerDevice(downloadTask);
				} else {
					if (AppConstants.userId == null || AppConstants.userId.isEmpty()) {
						sender.login(downloadTask);
					} else {
						uploadShortcuts();
						uploadStatistics();
					}
				}
			}
			// Reset whatever happened so the next qualifying tap can start another thread; uploads
			// started here carry on in their own RequestThreads.
			syncing = false;
		}
	}

	/**
	 * Set by onSingleTapUp before it starts a SyncThread, so taps don't start overlapping syncs.
	 */
	private boolean syncing = false;
	private ScreenOffReceiver screenOffReceiver;

	/**
	 * Decodes replies: what is a DownloadState ordinal, arg1 an ApiAction ordinal, arg2 the server
	 * code (0 for success, negative for an error with the body in obj) and obj the response body.
	 * For update checks, code 1 is also recorded as success.
	 */
	private class DownloadResultHandler extends Handler {

		/**
		 * The context argument is ignored; the methods use the enclosing view's context.
		 */
		public DownloadResultHandler(Context context) {

		}

		@Override
		public void handleMessage(Message msg) {
			// Ordinals outside either enum are dropped instead of indexing past values().
			if (msg.arg1 < AppConstants.ApiAction.values().length
					&& msg.what < DownloadTask.DownloadState.values().length) {
				DownloadTask.DownloadState state = DownloadTask.DownloadState.values()[msg.what];
				AppConstants.ApiAction action = AppConstants.ApiAction.values()[msg.arg1];
				switch (action) {
				case app_checkUpdate:
					if (state == DownloadTask.DownloadState.DOWNLOAD_COMPLETE) {
						int error = msg.arg2;
						UpdateParser parser = new UpdateParser();
						if (error == 0) {
							CheckUpdateInfo updateInfo = parser
									.parse((String) msg.obj);
							// 开始更新
							try {
								PackageInfo packageInfo = context
										.getPackageManager().getPackageInfo(
												context.getPackageName(), PackageManager.GET_ACTIVITIES);
								// A notification is shown only when the server's version number
								// exceeds the installed versionCode; otherwise no state is written
								// here.
								if (updateInfo.getNewVersion() > packageInfo.versionCode) {
									FeedBackSender sender = new FeedBackSender(
											context);
									sender.notifyUpdate(updateInfo);
									saveUpdateState(AppConstants.UpdateStatus.update_success);
									saveUpdateTime();
								}
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}

						} else if (error < 0) {
							String errorInfo = parser.parseError((String) msg.obj);
							ToastUtils.makeText(context, errorInfo,
									2000).show();
							saveUpdateState(AppConstants.UpdateStatus.update_fail);
						} else if (error == 1) {
							saveUpdateState(AppConstants.UpdateStatus.update_success);
							saveUpdateTime();
						}
					} else if (state == DownloadTask.DownloadState.DOWNLOAD_FAIL) {
						saveUpdateState(AppConstants.UpdateStatus.update_fail);
					}
					break;
				case device_register:
					if (state == DownloadTask.DownloadState.DOWNLOAD_COMPLETE) {
						int error = msg.arg2;
						DeviceRegisterParser parser = new DeviceRegisterParser();
						if (error == 0) {
							// Saves the server id with the day formatted by %tF (yyyy-MM-dd), then
							// chains straight into login.
							String id = parser.parse((String) msg.obj);
							shortcutDb
									.saveRegisterInfo(id,
											String.format("%tF", new Date()));
							FeedBackSender sender = new FeedBackSender(context);
							sender.login(downloadTask);
						} else if (error < 0) {
							String errorInfo = parser.parseError((String) msg.obj);
							ToastUtils.makeText(context, errorInfo,
									2000).show();
						}
					}
					break;
				case device_login:
					if (state == DownloadTask.DownloadState.DOWNLOAD_COMPLETE) {
						int error = msg.arg2;
						LoginParser parser = new LoginParser();
						if (error == 0) {
							// The user id is parsed from response headers bundled under "headers",
							// not from the body. Storing it in AppConstants lets later SyncThreads
							// skip straight to uploading.
							Serializable headersData = msg.getData().getSerializable(
									"headers");
							if (headersData instanceof Header[]) {
								Header[] headers = (Header[]) headersData;
								AppConstants.userId = parser.parse(headers);
								uploadShortcuts();
								uploadStatistics();
							} else {
								ToastUtils.makeText(context, "获取头信息失败",
										2000).show();
							}
						} else if (error < 0) {
							String errorInfo = parser.parseError((String) msg.obj);
							ToastUtils.makeText(context, errorInfo,
									2000).show();
						}
					}
					break;
				// Success moves in-flight rows from 1 to 2. A server error, or any state other
				// than DOWNLOAD_COMPLETE, returns them to 0 so the next sync resends them.
				case supertouch_shortcuts:
					if (state == DownloadTask.DownloadState.DOWNLOAD_COMPLETE) {
						int error = msg.arg2;
						LoginParser parser = new LoginParser();
						if (error == 0) {
							shortcutDb.updateShortcutSyncState(1, 2);
						} else if (error < 0) {
							shortcutDb.updateShortcutSyncState(1, 0);
							String errorInfo = parser.parseError((String) msg.obj);
							ToastUtils.makeText(context, errorInfo,
									2000).show();
						}
					} else {
						shortcutDb.updateShortcutSyncState(1, 0);
					}
					break;
				// Same transitions as supertouch_shortcuts, applied to the statistics rows.
				case supertouch_statistics:
					if (state == DownloadTask.DownloadState.DOWNLOAD_COMPLETE) {
						int error = msg.arg2;
						LoginParser parser = new LoginParser();
						if (error == 0) {
							shortcutDb.updateStatisticsSyncState(1, 2);
						} else if (error < 0) {
							shortcutDb.updateStatisticsSyncState(1, 0);
							String errorInfo = parser.parseError((String) msg.obj);
							ToastUtils.makeText(context, errorInfo,
									2000).show();
						}
					} else {
						shortcutDb.updateStatisticsSyncState(1, 0);
					}
					break;
				}
			}
		}

		/**
		 * Stores today as "%tF 23:59:59", for example "yyyy-MM-dd 23:59:59", which
		 * shouldCheckUpdate parses back to decide when the next check is due.
		 */
		private void saveUpdateTime() {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			Date date = new Date();
			String updateTime = String.format("%tF 23:59:59", date);
			sp.edit().putString("update_time", updateTime).commit();
		}

		/**
		 * Same key and ordinal encoding as the outer saveUpdateState.
		 */
		private void saveUpdateState(AppConstants.UpdateStatus state) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			sp.edit().putInt("update_state", state.ordinal()).commit();
		}
	}

	private DownloadResultHandler handler;
	/**
	 * Passed to every request made here; it reports results by posting to handler, so handler must
	 * exist before it.
	 */
	private DownloadTask downloadTask;

	/**
	 * zonesListener is already set when it is registered below, because field initializers run
	 * right after super() and before the rest of this body.
	 */
	public EdgeTouchView(Context context) {
		super(context);
		handler = new DownloadResultHandler(context);
		downloadTask = new DownloadTask(handler);
		gestureDetector = new GestureDetector(this);
		this.context = context;
		shortcutDb = new ContactDao(context);

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenOffReceiver = new ScreenOffReceiver();
		// The receiver registered here is removed in onDetachedFromWindow.
		this.context.registerReceiver(screenOffReceiver, filter);
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		PreferenceManager.getDefaultSharedPreferences(context)
				.registerOnSharedPreferenceChangeListener(zonesListener);
	}

	// the strip shows or hides its zones as soon as the setting changes (held here: the
	// preferences keep their listeners weakly)
	private final SharedPreferences.OnSharedPreferenceChangeListener zonesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			// Only this key triggers a redraw; onDraw reads the setting again through PhoneUtils
			// each time.
			if ("show_touch_zones".equals(key))
				invalidate();
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		context.unregisterReceiver(screenOffReceiver);
		super.onDetachedFromWindow();
	}

	/**
	 * When the screen goes off, restores the keyguard that onSingleTapUp may have disabled through
	 * KeyguardHelper.disableKeyguard.
	 */
	public class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			KeyguardHelper.reenableKeyguard();

		}
	}

	// relative widths of the touch strip segments; odd indices are the active zones
	private double[] zoneWeights = new double[9];
	{
		// The nine weights sum to 1.0: 2×0.039 + 4×0.097 + 3×0.178 = 0.078 + 0.388 + 0.534. Each
		// of the four active zones is 9.7% of the strip, with 17.8% gaps and 3.9% end margins.
		zoneWeights[0] = 0.039;
		zoneWeights[1] = 0.097;
		zoneWeights[2] = 0.178;
		zoneWeights[3] = 0.097;
		zoneWeights[4] = 0.178;
		zoneWeights[5] = 0.097;
		zoneWeights[6] = 0.178;
		zoneWeights[7] = 0.097;
		zoneWeights[8] = 0.039;
	}
	private WindowManager windowManager;

	/**
	 * Sums the weights before zoneIndex to give where that segment starts as a fraction of the
	 * strip. Zone 1 runs from getZoneOffset(1)=0.039 to getZoneOffset(2)=0.136, so on a 1080-pixel
	 * strip it covers x 42 to 146 once cast to int.
	 */
	private double getZoneOffset(int zoneIndex) {
		double offset = 0;
		for (int i = 0; i < zoneIndex; i++)
			offset += zoneWeights[i];
		return offset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When the setting is on, paints the tap zones red so the user can see where taps land.
		if (PhoneUtils.isShowTouchZones(context)) {
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStyle(Style.FILL);
			int width = getWidth();
			int height = getHeight();
			// This flavor draws four weighted zones, along the height in landscape and along the
			// width otherwise. Other flavors fill the whole view, matching the four equal quarters
			// onSingleTapUp uses for them.
			if (AppChannel.fromPackageName(context.getPackageName()) == AppChannel.AppFlavor.QUICLICK) {
				if (PhoneUtils.isLandscape(context)) {
					Rect firstZone = new Rect(0, (int) (height * getZoneOffset(1)),
							width, (int) (height * getZoneOffset(2)));
					Rect secondZone = new Rect(0, (int) (height * getZoneOffset(3)),
							width, (int) (height * getZoneOffset(4)));
					Rect thirdZone = new Rect(0, (int) (height * getZoneOffset(5)),
							width, (int) (height * getZoneOffset(6)));
					Rect fourthZone = new Rect(0, (int) (height * getZoneOffset(7)),
							width, (int) (height * getZoneOffset(8)));
					canvas.drawRect(firstZone, paint);
					canvas.drawRect(secondZone, paint);
					canvas.drawRect(thirdZone, paint);
					canvas.drawRect(fourthZone, paint);
				} else {
					Rect firstZone = new Rect((int) (width * getZoneOffset(1)), 0,
							(int) (width * getZoneOffset(2)), height);
					Rect secondZone = new Rect((int) (width * getZoneOffset(3)), 0,
							(int) (width * getZoneOffset(4)), height);
					Rect thirdZone = new Rect((int) (width * getZoneOffset(5)), 0,
							(int) (width * getZoneOffset(6)), height);
					Rect fourthZone = new Rect((int) (width * getZoneOffset(7)), 0,
							(int) (width * getZoneOffset(8)), height);
					canvas.drawRect(firstZone, paint);
					canvas.drawRect(secondZone, paint);
					canvas.drawRect(thirdZone, paint);
					canvas.drawRect(fourthZone, paint);
				}
			} else {
				if (PhoneUtils.isLandscape(context)) {
					Rect rect = new Rect(0, 0, width, height);
					canvas.drawRect(rect, paint);
				} else {
					Rect rect = new Rect(0, 0, width, height);
					canvas.drawRect(rect, paint);
				}
			}
		}

	}

	/**
	 * Always returns true so the detector receives the whole gesture, including later move and up
	 * events, even though onDown returns false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Returns the class name of the top activity in the most recent task reported by
	 * getRunningTasks(1).
	 */
	private String getTopActivityName() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		ComponentName currentTopActivity = runningTasks.get(0).topActivity;
		String topActivityName = currentTopActivity.getClassName();
		return topActivityName;
	}

	/**
	 * Acts only when touch is enabled, the switch is on and the foreground app is not a game. It
	 * then resolves a slot from 0 to 3, gets past the keyguard, gives feedback and launches the
	 * slot. It always returns true.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (PhoneUtils.isTouchEnabled() && PhoneUtils.isSwitchOn(shortcutDb.getSwitchState())
				&& PhoneUtils.getForegroundAppCategory(context) != PhoneUtils.AppCategory.Game) {
			// shouldCheckUpdate has side effects and runs first; the sync starts only if no update
			// check was sent.
			if (!shouldCheckUpdate() && !syncing) {
				syncing = true;
				new SyncThread().start();
			}
			int touchIndex = -1;
			int width = getWidth();
			int height = getHeight();
			Rect bounds = new Rect(0, 0, width, height);
			if (bounds.contains((int) e.getX(), (int) e.getY())) {
				if (AppChannel.fromPackageName(context.getPackageName()) == AppChannel.AppFlavor.QUICLICK) {
					// Slot order follows the rotation. In ROTATION_0 and ROTATION_270 slots count
					// up along the axis; in ROTATION_90 and ROTATION_180 they count down, so the
					// zone nearest the origin is slot 3. On a 1080-pixel width in ROTATION_0,
					// x=400 lies between 339.12 and 443.88 and gives slot 1, while x=200 lies in a
					// gap and leaves -1. Other rotation values also leave -1.
					if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
						if (e.getX() >= width * getZoneOffset(1)
								&& e.getX() <= width * getZoneOffset(2)) {
							touchIndex = 0;
						} else if (e.getX() >= width * getZoneOffset(3)
								&& e.getX() <= width * getZoneOffset(4)) {
							touchIndex = 1;
						} else if (e.getX() >= width * getZoneOffset(5)
								&& e.getX() <= width * getZoneOffset(6)) {
							touchIndex = 2;
						} else if (e.getX() >= width * getZoneOffset(7)
								&& e.getX() <= width * getZoneOffset(8)) {
							touchIndex = 3;
						}
					} else if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
						if (e.getY() >= height * getZoneOffset(1)
								&& e.getY() <= height * getZoneOffset(2)) {
							touchIndex = 3;
						} else if (e.getY() >= height * getZoneOffset(3)
								&& e.getY() <= height * getZoneOffset(4)) {
							touchIndex = 2;
						} else if (e.getY() >= height * getZoneOffset(5)
								&& e.getY() <= height * getZoneOffset(6)) {
							touchIndex = 1;
						} else if (e.getY() >= height * getZoneOffset(7)
								&& e.getY() <= height * getZoneOffset(8)) {
							touchIndex = 0;
						}
					} else if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
						if (e.getX() >= width * getZoneOffset(1)
								&& e.getX() <= width * getZoneOffset(2)) {
							touchIndex = 3;
						} else if (e.getX() >= width * getZoneOffset(3)
								&& e.getX() <= width * getZoneOffset(4)) {
							touchIndex = 2;
						} else if (e.getX() >= width * getZoneOffset(5)
								&& e.getX() <= width * getZoneOffset(6)) {
							touchIndex = 1;
						} else if (e.getX() >= width * getZoneOffset(7)
								&& e.getX() <= width * getZoneOffset(8)) {
							touchIndex = 0;
						}
					} else if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
						if (e.getY() >= height * getZoneOffset(1)
								&& e.getY() <= height * getZoneOffset(2)) {
							touchIndex = 0;
						} else if (e.getY() >= height * getZoneOffset(3)
								&& e.getY() <= height * getZoneOffset(4)) {
							touchIndex = 1;
						} else if (e.getY() >= height * getZoneOffset(5)
								&& e.getY() <= height * getZoneOffset(6)) {
							touchIndex = 2;
						} else if (e.getY() >= height * getZoneOffset(7)
								&& e.getY() <= height * getZoneOffset(8)) {
							touchIndex = 3;
						}
					}
				} else {
					// Other flavors split the strip into equal quarters. With width 1080, zoneSize
					// is 270, so x=600 falls in [540, 810) and gives slot 2 in ROTATION_0, or slot
					// 1 in ROTATION_180.
					if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
						double zoneSize = width / 4.0;
						if (e.getX() >= 0 && e.getX() < zoneSize)
							touchIndex = 0;
						else if (e.getX() >= zoneSize && e.getX() < zoneSize * 2)
							touchIndex = 1;
						else if (e.getX() >= zoneSize * 2 && e.getX() < zoneSize * 3)
							touchIndex = 2;
						else if (e.getX() >= zoneSize * 3 && e.getX() < width)
							touchIndex = 3;
					} else if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
						double zoneSize = height / 4.0;
						if (e.getY() >= 0 && e.getY() < zoneSize)
							touchIndex = 3;
						else if (e.getY() >= zoneSize && e.getY() < zoneSize * 2)
							touchIndex = 2;
						else if (e.getY() >= zoneSize * 2 && e.getY() < zoneSize * 3)
							touchIndex = 1;
						else if (e.getY() >= zoneSize * 3 && e.getY() < height)
							touchIndex = 0;
					} else if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
						double zoneSize = width / 4.0;
						if (e.getX() >= 0 && e.getX() < zoneSize)
							touchIndex = 3;
						else if (e.getX() >= zoneSize && e.getX() < zoneSize * 2)
							touchIndex = 2;
						else if (e.getX() >= zoneSize * 2 && e.getX() < zoneSize * 3)
							touchIndex = 1;
						else if (e.getX() >= zoneSize * 3 && e.getX() < width)
							touchIndex = 0;
					} else if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
						double zoneSize = height / 4.0;
						if (e.getY() >= 0 && e.getY() < zoneSize)
							touchIndex = 0;
						else if (e.getY() >= zoneSize && e.getY() < zoneSize * 2)
							touchIndex = 1;
						else if (e.getY() >= zoneSize * 2 && e.getY() < zoneSize * 3)
							touchIndex = 2;
						else if (e.getY() >= zoneSize * 3 && e.getY() < height)
							touchIndex = 3;
					}
				}

				// A tap in a gap keeps -1 and does nothing more.
				if (touchIndex != -1) {
					boolean runShortcut = false;
					KeyguardManager keyguardManager = (KeyguardManager) context
							.getSystemService(Context.KEYGUARD_SERVICE);
					// If the device is unlocked, the slot runs at once. If it is locked and
					// canDismissKeyguard is false on one of the listed ROM builds, only the Test
					// activity is started and nothing runs on this tap. Otherwise the keyguard is
					// disabled and the slot runs; ScreenOffReceiver restores the keyguard later.
					if (!keyguardManager.isKeyguardLocked()) {
						runShortcut = true;
					} else {
						String romVersion = PhoneUtils.getRomVersion();
						// these Flyme builds need a helper activity to get past the lock screen
						if (!PhoneUtils.canDismissKeyguard(getContext()) && (
								romVersion.equals("Flyme OS 4.2.0.1C") || 
								romVersion.equals("Flyme OS 4.2.0.2C") ||
								romVersion.equals("Flyme OS 4.1.3.5C") ||
								romVersion.equals("Flyme OS 4.1.1.3C") ||
								romVersion.equals("Flyme OS 4.0.4.2C") ||
								romVersion.equals("Flyme OS 4.1.3.5A") ||
								romVersion.equals("Flyme OS 4.2.2.1C") || romVersion
									.equals("Flyme OS 4.2.0.3C"))) {
							Intent intent = new Intent(context, Test.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							KeyguardHelper.disableKeyguard(context);
							runShortcut = true;
						}
					}

					// Feedback is given for any resolved slot, even when the locked path skips the
					// launch.
					if (PhoneUtils.isFeedbackEnabled(context)) {
						PhoneUtils.performFeedback(context, this);
					}
					
					if (runShortcut) {
						ContactDao dao = new ContactDao(context);
						ShortcutItem shortcutItem = dao.getShortcut(touchIndex);
						if (shortcutItem != null
								&& !TextUtils.isEmpty(shortcutItem.getPackageName())) {
							// Type 0 resolves packageName to an activity. Type 1 stores a numeric
							// fast-key id in packageName; a parse failure is caught below and
							// falls through to the prompt.
							if (shortcutItem.getShortType() == 0) {
								ResolveInfo resolveInfo = PhoneUtils.resolveShortcut(
										shortcutItem, context);
								if (resolveInfo != null) {
									PhoneUtils.launchApp(context, resolveInfo);
									return true;
								}
							} else if (shortcutItem.getShortType() == 1) {
								try {
									int fastKeyId = Integer.parseInt(shortcutItem.getPackageName());
									FastKeyInfo fastKeyInfo = shortcutDb.getFastKeyById(fastKeyId);
									if (fastKeyInfo != null) {
										// Kind 0 carries its own intent. Otherwise id 14 goes to
										// FastKeyLauncher.launch, and category 6 opens SosActivity
										// when SOS numbers exist, or else shows a toast and opens
										// the app manager. Any other fast key goes to
										// launchFunction.
										if (fastKeyInfo.getKind() == 0) {
											Intent intent = fastKeyInfo.getIntent();
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
											return true;
										} else {
											if (fastKeyInfo.getId() == 14) {
												FastKeyLauncher.launch(fastKeyInfo, context);
												return true;
											}
											if (fastKeyInfo.getCategory() == 6) {
												if (shortcutDb.getSosNumbers().size() > 0) {
													Intent handlerIntent = new Intent(
															context,
															SosActivity.class);
													handlerIntent
															.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													context.startActivity(handlerIntent);
													return true;
												} else {
													ToastUtils.makeText(
															context,
															context.getString(R.string.sos_no_define),
															2000)
															.show();
													Intent handlerIntent = new Intent(
															context,
															AppManagerActivity.class);
													handlerIntent
															.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													context.startActivity(handlerIntent);
													return true;
												}
											} else {
												FastKeyLauncher.launchFunction(fastKeyInfo.getId(), context);
												return true;
											}
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					
						// Reached whenever nothing was launched: an empty slot, an app that
						// doesn't resolve, a missing fast key or a caught exception. The user is
						// prompted to set a shortcut and the app manager is opened.
						ToastUtils.makeText(context,
								context.getString(R.string.prompt_set_short_icon), 2000).show();
						Intent intent = new Intent(context, AppManagerActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Uses reflection on the "statusbar" service, calling "collapse" up to JELLY_BEAN and
	 * "collapsePanels" after; any failure is only logged.
	 */
	public void collapseStatusBar(Context context) {
		try {
			Object statusBarService = context.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
				collapse = statusBarService.getClass().getMethod("collapse");
			else
				collapse = statusBarService.getClass().getMethod(
						"collapsePanels");
			collapse.invoke(statusBarService);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// distanceY is the change since the previous scroll callback, so each step under 15 px is
		// consumed without action, while every larger step tries to expand again.
		float moveDistance = Math.abs(distanceY);
		try {
			if (moveDistance < 15) {
				return true;
			}

			Object statusBarService = context.getSystemService("statusbar");
			Class<?> statusbarManager = Class
					.forName("android.app.StatusBarManager");
			Method expand;
			// Below JELLY_BEAN_MR1 it calls expand. On releases containing "5.0.2" a step of at
			// least 30 px sends a broadcast, stops SuperTouchService and returns false. Other
			// releases call expandNotificationsPanel.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				expand = statusbarManager.getMethod("expand");
				expand.invoke(statusBarService);
			} else {
				if (Build.VERSION.RELEASE.contains("5.0.2")) {
					if (Math.abs(distanceY) >= 30) {
						Intent intent = new Intent();
						intent.setAction("android.app.StatusBarManager.open");
						context.sendBroadcast(intent);
						Intent service = new Intent(context,
								SuperTouchService.class);
						context.stopService(service);
						return false;
					}
					return true;
				} else {
					expand = statusbarManager
							.getMethod("expandNotificationsPanel");
					expand.invoke(statusBarService);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

	/**
	 * Opens the app manager under the same conditions as a tap, and additionally only when the
	 * configuration is not landscape.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (PhoneUtils.isTouchEnabled() && PhoneUtils.isSwitchOn(shortcutDb.getSwitchState())
				&& getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
				&& PhoneUtils.getForegroundAppCategory(context) != PhoneUtils.AppCategory.Game) {
			Intent intent = new Intent(context, AppManagerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Flings are consumed with no action.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	/**
	 * Collects the package of each activity that answers the HOME intent; a package with several
	 * home activities is listed once per activity.
	 */
	private List<String> getLauncherPackages() {
		List<String> packagesNames = new ArrayList<String>();
		PackageManager packageManager = context.getPackageManager();
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
				homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo info : resolveInfos) {
			packagesNames.add(info.activityInfo.packageName);
		}

		return packagesNames;
	}

	/**
	 * True when the package of the most recent task's top activity is one of the home-screen
	 * packages from getLauncherPackages.
	 */
	public boolean isLauncherForeground() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		ComponentName currentTopActivity = runningTasks.get(0).topActivity;
		String topActivity = currentTopActivity.getPackageName();
		List<String> launchers = getLauncherPackages();
		return launchers.contains(topActivity);
	}
}
