/*
 * Main screen of a shortcut launcher. It builds paged grids of installed launcher apps and of
 * stored fast keys, several sliding drawers, and a row of shortcut buttons, all loaded through
 * ContactDao. onCreate chooses the layout, the sliding-menu offset and the icon size from the
 * device model prefix and the language, then binds views and builds pages in a fixed order,
 * because later steps read fields that earlier steps set. Contact picks return through
 * onActivityResult, which rewrites the first key of the phone or sos group in the database and
 * reloads that grid. A package broadcast receiver rebuilds the app pages and refreshes the
 * shortcut buttons, a handler interprets DownloadTask results for update check, login and
 * registration, and two back presses within 3 seconds exit through a Timer-scheduled reset.
 */
package com.bravavik.quiclick.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.bravavik.quiclick.AppConstants;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.SuperTouchService;
import com.bravavik.quiclick.activity.menu.MenuFragment;
import com.bravavik.quiclick.adapter.FastKeyAdapter;
import com.bravavik.quiclick.adapter.ImageBannerAdapter;
import com.bravavik.quiclick.adapter.ShortcutAdapter;
import com.bravavik.quiclick.database.ContactDao;
import com.bravavik.quiclick.model.CheckUpdateInfo;
import com.bravavik.quiclick.model.FastKeyInfo;
import com.bravavik.quiclick.model.ShortcutItem;
import com.bravavik.quiclick.net.DeviceRegisterParser;
import com.bravavik.quiclick.net.DownloadTask;
import com.bravavik.quiclick.net.FeedBackSender;
import com.bravavik.quiclick.net.LoginParser;
import com.bravavik.quiclick.net.UpdateParser;
import com.bravavik.quiclick.utils.PhoneUtils;
import com.bravavik.quiclick.utils.ToastUtils;
import com.bravavik.quiclick.view.DragGridView;
import com.bravavik.quiclick.view.DragGridView.DragDropListener;
import com.bravavik.quiclick.view.PagedView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

import channel.AppChannel;

/**
 * 应用管理主页<br>
 * 快捷方式列表
 *
 */
public class AppManagerActivity extends AnalyticsActivity implements
                                                         PagedView.OnPageSelectedListener {

    /**
     * The drawer grids are found in bindViews and filled later by their own setup methods: sos
     * from group 6, phone from group 10, share from group 14 and arrive from group 1 of the
     * database.
     */
    private DragGridView sosGrid;
    private DragGridView arriveGrid;
    private DragGridView shareGrid;
    private DragGridView phoneGrid;
    SlidingDrawer sosDrawer, shareDrawer, arriveDrawer, phoneDrawer;
    /**
     * Drawer holding the app pages; setupMainDrawer attaches its listeners and must run after
     * bindViews has looked it up.
     */
    private SlidingDrawer mainDrawer;
    /**
     * Pager for installed-app pages; addPagesToView empties and refills it each time
     * buildLauncherPages runs again, such as after a package broadcast.
     */
    private PagedView appViewPager;
    ViewPager viewPager;
    /**
     * Pager for fast-key pages built in setupPages. This pager and appViewPager both report page
     * changes to onPageSelected on this activity.
     */
    PagedView gridViewPager;
    private Button menuButton;
    /**
     * Assigned in onCreate; buildMenuButtons and the package receiver load icons and labels
     * through it, so neither may run before that assignment.
     */
    PackageManager packageManager;
    private ToastUtils toast = null;
    ImageView appHandle;
    private ImageView shareHandle, phoneHandle, arriveHandle, sosHandle;
    private ImageView sosImageView;
    /**
     * Flipped on each menu key press in onKeyDown to choose between showMenu and toggle.
     */
    private boolean menuShown;
    ContactDao fastKeyDatabase;
    List<FastKeyInfo> shareKeys;
    private List<FastKeyInfo> sosKeys;
    /**
     * pageKeys holds subList views into allKeys, so a structural change to allKeys after
     * setupPages leaves those page lists undefined under the List contract.
     */
    private List<FastKeyInfo> allKeys, arriveKeys;
    private FastKeyAdapter sosAdapter, phoneAdapter;
    /**
     * 快捷按钮列表
     */
    List<Button> menuButtons;
    private ProgressDialog progressDialog;
    private List<List<ResolveInfo>> resolvePages;// 每个项目元素是每页的内容
    private List<View> pageViews;
    private List<List<FastKeyInfo>> pageKeys;// 每个项目元素是每页的内容
    /**
     * Launcher page count from the last buildLauncherPages run; (n - 1) / perPage + 1 keeps it at
     * least 1 even with no apps.
     */
    private int pageCount;
    /**
     * Fast-key count read from the database and used by buildPages to size the page count; the
     * slices themselves are cut from allKeys.
     */
    private int itemCount;
    private int pageTotal;
    /**
     * Bounds of the last fast-key slice cut by buildPages; buildLauncherPages declares locals with
     * the same names and leaves these untouched.
     */
    private int startIndex, endIndex;
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private float density;
    /**
     * Icon edge in pixels passed to every adapter and to setButtonIcon. It stays at 96 when the
     * screen is smaller than 720 by 1280 and no density or model rule in computeIconSize applies.
     */
    private int iconSize = 96;
    private DragGridView pageGrid;
    ShortcutAdapter gridAdapter;
    private LinearLayout imageLayout;
    LinearLayout pointGroup;
    private LinearLayout circleNumLayout;
    private LinearLayout newCircleLayout;
    /**
     * buildMenuButtons creates exactly this many buttons, filled or blank, and the package
     * receiver indexes them by stored shortcut position.
     */
    private int buttonCount = 4;
    private String deviceModel;
    private PackageChangeReceiver packageReceiver;
    /**
     * 自定义图片库*
     */
    ArrayList<ImageView> bannerImages;
    /**
     * 快捷方式分页视图
     */
    private ArrayList<View> bannerViews;
    SlidingMenu slidingMenu;
    MenuFragment menuFragment;
    private List<FastKeyInfo> phoneKeys;
    private ImageView titleImage;
    private RelativeLayout titleLayout;
    private String language;
    private AppChannel.AppFlavor appFlavor;
    SharedPreferences websitePrefs;
    final UMSocialService umengService = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * initBanners posts message 0 to this handler with a 3000 ms delay.
     */
    Handler handler = new TimerHandler(this);
    int dropTarget = -1;
    Boolean exitFlag = false;
    EditText searchEdit;
    /**
     * Six entries cycling through three images; initBanners makes one ImageView per entry but only
     * length / 2 = 3 indicator dots.
     */
    private final int[] bannerResIds = new int[] {
            R.drawable.banner1,
            R.drawable.banner2,
            R.drawable.banner3,
            R.drawable.banner1,
            R.drawable.banner2,
            R.drawable.banner3 };

    /**
     * 设置button的图标
     *
     * @param b     button
     * @param icon  icon
     * @param label label
     */
    void setButtonIcon(Button b, Drawable icon, String label) {
        // A null button or icon leaves the button untouched, text included, so callers never see a
        // label without an icon from this method.
        if (b == null || icon == null) {
            return;
        }

        // setCompoundDrawables draws with the bounds already on the drawable, so the icon must get
        // its iconSize by iconSize bounds first or it is not drawn at a usable size.
        icon.setBounds(new Rect(0, 0, iconSize, iconSize));
        b.setCompoundDrawables(null, icon, null, null);
        b.setText(label);
        b.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Checks the stored activation code on every resume, not only at creation, so a code that
     * fails validation sends the user to ActivateActivity the next time this screen comes forward.
     * The analytics resume call still runs in that case.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!PhoneUtils.isValidActivateCode(fastKeyDatabase.getActivateCode())) {
            startActivity(new Intent(this, ActivateActivity.class));
            finish();
        }

        MobclickAgent.onResume(this);
    }

    /**
     * Pairs with the MobclickAgent.onResume call in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * packageReceiver was registered under two filters in onCreate; a single unregister removes
     * every registration of that receiver. Cancelling the timer drops any pending ExitResetTask.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(packageReceiver);
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Builds the top banner: one ImageView per bannerResIds entry loaded through Picasso, a row of
     * indicator dots in pointGroup, and the ViewPager adapter. It needs bindViews first for
     * viewPager and pointGroup, and each call appends to bannerImages rather than replacing its
     * contents.
     */
    private void initBanners() {

        if (bannerImages == null) {
            bannerImages = new ArrayList<ImageView>();
        }

        // 初始化bannner的数据
        for (int i = 0; i < bannerResIds.length; i++) {
            ImageView imageView = new ImageView(this);
            // fit() sizes the image to the ImageView's measured bounds, so Picasso waits until the
            // view has been measured before loading.
            Picasso.with(this).load(bannerResIds[i]).fit()
                    .into(imageView);
            imageView.setOnClickListener(new OpenWebOfficeClickListener(this));
            bannerImages.add(imageView);
        }
        // Dot count is bannerResIds.length / 2, so the six entries give 3 dots. Only i == 0 starts
        // enabled; the i == 1 and i == 2 branches both disable their dot.
        for (int i = 0; i < bannerResIds.length / 2; i++) {
            ImageView point = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 20;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.point_bg);
            if (i == 0) {
                point.setEnabled(true);
            } else if (i == 1) {
                point.setEnabled(false);
            } else if (i == 2) {
                point.setEnabled(false);
            }
            pointGroup.addView(point);
        }

        viewPager.setAdapter(new ImageBannerAdapter(this, bannerImages));
        // Starts at item bannerImages.size() * 10, which is 60 for six images, rather than at
        // position 0.
        viewPager.setCurrentItem(bannerImages.size() * 10);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The setup below runs in a fixed order: database, behind view, layout and sliding-menu
        // offset by model, bindViews, menu button and fragment, package receiver, icon size,
        // launcher pre-draw hook, update task, banners, fast-key pages, launcher pages, main
        // drawer, then the service. Later steps read fields that earlier steps set.
        if (!PhoneUtils.isAvailable()) {
            finish();
        }

        super.onCreate(savedInstanceState);
        // Created before anything else, since onResume reads the activation code through it right
        // after onCreate.
        fastKeyDatabase = new ContactDao(this);

        // The fragment transaction below targets R.id.menu_content, so the behind view is set
        // before it.
        setBehindContentView(R.layout.menu_content);

        // computeIconSize, appsPerPage and setupPages all read deviceModel, so it must be set
        // before they run later in onCreate.
        deviceModel = Build.MODEL;

        // The first matching prefix picks the layout, and any other model gets app_viewpager_more.
        // Every one of these layouts must define all the ids bindViews looks up, or findViewById
        // returns null and bindViews fails on first use.
        if (deviceModel.startsWith("Coolpad8750")
                || deviceModel.startsWith("NX505")) {

            setContentView(R.layout.app_viewpager_more_adapter2);

        } else if (deviceModel.startsWith("X1 7.0")) {

            setContentView(R.layout.app_viewpager_more_adapter3);

        } else if (deviceModel.startsWith("NX601")) {

            setContentView(R.layout.app_viewpager_more_adapter_x6);

        } else if (deviceModel.startsWith("NX512J")) {

            setContentView(R.layout.app_viewpager_more_adapter_z9_max);

        } else if (deviceModel.startsWith("MI NOTE LTE")) {

            setContentView(R.layout.app_viewpager_more_adapter_mi_note);

        } else if (deviceModel.startsWith("MX4")) {

            setContentView(R.layout.app_viewpager_more_adapter_mx4);

        } else if (deviceModel.startsWith("GEM-703L")) {

            setContentView(R.layout.app_viewpager_more_x2);

        } else {

            setContentView(R.layout.app_viewpager_more);

        }

        // The offset chosen in this chain can be replaced by the language block and the three
        // model checks after it, because the last setBehindOffsetRes call wins. Models matched by
        // any of those three final checks always end with shadow_width5, whatever the chain or
        // language chose.
        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(1);

        if (deviceModel.startsWith("NX505")) {

            slidingMenu.setBehindOffsetRes(R.dimen.shadow_width2);

        } else if (deviceModel.startsWith("Coolpad8750")) {

            slidingMenu.setBehindOffsetRes(R.dimen.shadow_width2);

        } else if (deviceModel.startsWith("NX601")) {

            slidingMenu.setBehindOffsetRes(R.dimen.shadow_width3);

        } else if (deviceModel.startsWith("M045")) {

            if (!PhoneUtils.isChineseLocale(this)) {

                slidingMenu.setBehindOffsetRes(R.dimen.shadow_width);

            } else {

                slidingMenu.setBehindOffsetRes(R.dimen.shadow_width1);

            }

        } else if (deviceModel.startsWith("MX4") || deviceModel.startsWith("M3")) {

            if (!PhoneUtils.isChineseLocale(this)) {

                slidingMenu.setBehindOffsetRes(R.dimen.shadow_width);

            } else {

                slidingMenu.setBehindOffsetRes(R.dimen.shadow_width_mx4_pro);
            }

        } else if (deviceModel.startsWith("MI NOTE")) {

            if (PhoneUtils.isChineseLocale(this)) {

                slidingMenu.setBehindOffsetRes(R.dimen.shadow_width1);

            } else {

                slidingMenu.setBehindOffsetRes(R.dimen.shadow_width_mx4_pro);

            }

        } else {

            // Default branch for models matched by no prefix above: non-Chinese locales get
            // shadow_width_en, and among Chinese locales one listed prefix also gets
            // shadow_width_en.
            if (!PhoneUtils.isChineseLocale(this)) {

                slidingMenu.setBehindOffsetRes(R.dimen.shadow_width_en);

            } else {

                if (deviceModel.startsWith("SM-A3009")) {

                    slidingMenu.setBehindOffsetRes(R.dimen.shadow_width_en);

                } else {

                    slidingMenu.setBehindOffsetRes(R.dimen.shadow_width);

                }

            }

        }

        // getLanguage returns the lowercase language code, so the comparisons use two-letter codes
        // such as ru and de. This block runs after the model chain and replaces its offset for
        // these six languages.
        language = Locale.getDefault().getLanguage();

        if (language.equals("ru") || language.equals("de") ||
                language.equals("pt") ||
                language.equals("es") ||
                language.equals("fr") ||
                language.equals("it")) {

            if (deviceModel.startsWith("NX601")) {

                slidingMenu.setBehindOffsetRes(R.dimen.shadow_width3);

            } else {

                slidingMenu.setBehindOffsetRes(R.dimen.shadow_width4);

            }

        }

        if (deviceModel.startsWith("X1 7.0")) {

            slidingMenu.setBehindOffsetRes(R.dimen.shadow_width5);

        }

        if (deviceModel.startsWith("NX601")) {

            slidingMenu.setBehindOffsetRes(R.dimen.shadow_width5);

        }

        if (deviceModel.startsWith("GEM-703L")) {

            slidingMenu.setBehindOffsetRes(R.dimen.shadow_width5);

        }

        slidingMenu.setShadowWidth(20);

        slidingMenu.setTouchModeAbove(2);

        // bindViews must come before every later step that touches a view field: setupMenuButton,
        // initBanners, setupPages, addPagesToView and setupMainDrawer.
        bindViews();

        setupMenuButton();
        menuFragment = new MenuFragment();
        // commit() schedules the transaction on the main thread instead of running it at once, so
        // the fragment is attached after onCreate continues.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_content, menuFragment).commit();

        // 注册一个程序自动安装的广播
        packageReceiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package add, remove and change broadcasts carry a package: data URI, and an IntentFilter
        // with no data scheme does not match intents that carry data, so this line is required for
        // these three actions to arrive.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // A filter with a data scheme matches only intents that carry data, and the external-apps
        // broadcasts carry none, so they need this second filter. onReceive acts only on the three
        // package actions, so these two end there without effect.
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter2.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(packageReceiver, filter2);

        // windowManager must be set before computeIconSize, and iconSize must be final before any
        // adapter below is created, because adapters receive it at construction.
        windowManager = getWindowManager();
        computeIconSize();
        PhoneUtils.init(this);
        packageManager = getPackageManager();

        // initPageViews creates pageViews, which buildLauncherPages clears, so it must run before
        // addPagesToView.
        initPageViews();

        // DownloadMessageHandler uses the no-argument Handler constructor, so it binds to the main
        // thread's looper and its results are handled on the UI thread. The register branch reuses
        // updateChecker for the login request.
        updateChecker = new DownloadTask(new DownloadMessageHandler());

        initBanners();

        setupPages();
        addPagesToView();

        setupMainDrawer();

        // Set only after every view and page above has been built.
        ready = true;
        startService(new Intent(this, SuperTouchService.class));

        websitePrefs = getSharedPreferences("website", MODE_PRIVATE);
    }

    boolean ready;
    boolean enabled;

    /**
     * Splits allKeys into pages of keysPerPage keys and appends one grid per page to bannerViews.
     * keysPerPage is 12 or 16 here, which is three or four rows of the four-column grid. The page
     * count is itemCount rounded up: 25 keys at 12 per page give 2 full pages plus 1, so 3.
     */
    private ArrayList<View> buildPages(int keysPerPage) {

        // With itemCount 0, pageTotal is 0, no grid is added and the fast-key pager gets no pages.
        if (itemCount % keysPerPage == 0) {
            pageTotal = itemCount / keysPerPage;
        } else {
            pageTotal = itemCount / keysPerPage + 1;
        }

        for (int i = 0; i < pageTotal; i++) {
            // endIndex is clamped to allKeys.size(), so page 3 of 25 keys at 12 runs from 24 to
            // min(36, 25) = 25. itemCount must not exceed allKeys.size(), or a late startIndex
            // passes the end of the list and subList throws.
            startIndex = i * keysPerPage;
            endIndex =
                    (i + 1) * keysPerPage > allKeys.size() ? allKeys.size() :
                            (i + 1) * keysPerPage;

            // subList returns a view backed by allKeys, so each page shares its FastKeyInfo
            // objects with allKeys rather than copying them.
            pageKeys.add(allKeys.subList(startIndex, endIndex));
            // The pageGrid and gridAdapter fields end up holding the grid and adapter of the last
            // page built.
            pageGrid = createPageGrid(pageKeys.get(i));
            bannerViews.add(pageGrid);
        }
        return bannerViews;
    }

    /**
     * Builds one four-column grid for a fast-key page. The same keyList goes to the adapter, the
     * click listener and setDataList, so all three index the same entries by position. The
     * long-press and drag-drop listeners are the activity-wide shared instances.
     */
    private DragGridView createPageGrid(List<FastKeyInfo> keyList) {
        gridAdapter = new ShortcutAdapter(this, keyList, iconSize);
        pageGrid = new DragGridView(this);
        pageGrid.setNumColumns(4);
        pageGrid.setStretchMode(DragGridView.STRETCH_COLUMN_WIDTH);
        pageGrid.setVerticalSpacing(10);
        pageGrid.setPadding(0, 10, 0, 0);
        pageGrid.setAdapter(gridAdapter);
        pageGrid.setVerticalScrollBarEnabled(false);
        // A transparent selector hides the default press highlight behind the grid cells.
        pageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        pageGrid.setOnItemClickListener(new FastKeyActionClickListener(
                this,
                keyList));
        pageGrid.setDataList(keyList);
        pageGrid.setOnItemLongClickListener(itemLongClickListener);

        // 绑定拖拽监听
        pageGrid.setOnDragDropListener(itemDragListener);
        return pageGrid;
    }

    /**
     * Handles contact picks for two sets of request codes. Codes 0 to 3 rewrite the first phone
     * key as an ACTION_CALL to the picked number, with type 23 + requestCode. Codes 16 to 19
     * rewrite the first sos key the same way, also storing the number, with type 33 + (requestCode
     * - 16); request 18, for example, writes type 35. Each change is saved through updateFastKey
     * and the grid is reloaded from the database.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 判断是否成功返回
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // 获取返回的数据
            Uri uri = data.getData();
            // 判断是否成功
            long contactId = PhoneUtils.getContactId(getContentResolver(), uri);
            // getContactId returns -1 when the URI resolves to no contact, and then nothing is
            // written.
            if (contactId != -1) {
                // 获取联系人姓名
                String name = PhoneUtils.getContactName(getContentResolver(), contactId);
                String number =
                        PhoneUtils.getContactNumber(getContentResolver(), contactId);
                if (!TextUtils.isEmpty(name)) {
                    // phoneKeys is the list bindPhoneGrid loaded most recently, and it must hold
                    // at least one entry when this branch runs.
                    FastKeyInfo k = phoneKeys.get(0);
                    k.setIntent(new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + number)));
                    k.setName(name);
                    k.setType(23);
                    fastKeyDatabase.updateFastKey(k);
                    bindPhoneGrid();
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // 获取返回的数据
            Uri uri = data.getData();
            // 判断是否成功
            long contactId = PhoneUtils.getContactId(getContentResolver(), uri);
            if (contactId != -1) {
                // 获取联系人姓名
                String name = PhoneUtils.getContactName(getContentResolver(), contactId);
                String number =
                        PhoneUtils.getContactNumber(getContentResolver(), contactId);
                if (!TextUtils.isEmpty(name)) {
                    FastKeyInfo k = phoneKeys.get(0);
                    k.setIntent(new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + number)));
                    k.setName(name);
                    k.setType(24);
                    fastKeyDatabase.updateFastKey(k);
                    bindPhoneGrid();
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // 获取返回的数据
            Uri uri = data.getData();
            // 判断是否成功
            long contactId = PhoneUtils.getContactId(getContentResolver(), uri);
            if (contactId != -1) {
                // 获取联系人姓名
                String name = PhoneUtils.getContactName(getContentResolver(), contactId);
                String number =
                        PhoneUtils.getContactNumber(getContentResolver(), contactId);
                if (!TextUtils.isEmpty(name)) {
                    FastKeyInfo k = phoneKeys.get(0);
                    k.setIntent(new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + number)));
                    k.setName(name);
                    k.setType(25);
                    fastKeyDatabase.updateFastKey(k);
                    bindPhoneGrid();
                }
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // 获取返回的数据
            Uri uri = data.getData();
            // 判断是否成功
            long contactId = PhoneUtils.getContactId(getContentResolver(), uri);
            if (contactId != -1) {
                // 获取联系人姓名
                String name = PhoneUtils.getContactName(getContentResolver(), contactId);
                String number =
                        PhoneUtils.getContactNumber(getContentResolver(), contactId);
                if (!TextUtils.isEmpty(name)) {
                    FastKeyInfo k = phoneKeys.get(0);
                    k.setIntent(new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + number)));
                    k.setName(name);
                    k.setType(26);
                    fastKeyDatabase.updateFastKey(k);
                    bindPhoneGrid();
                }
            }
        } else if (requestCode == 16 && resultCode == RESULT_OK) {
            // 获取返回的数据
            Uri uri = data.getData();
            // 判断是否成功
            long contactId = PhoneUtils.getContactId(getContentResolver(), uri);
            if (contactId != -1) {
                // 获取联系人姓名
                String name = PhoneUtils.getContactName(getContentResolver(), contactId);
                String number =
                        PhoneUtils.getContactNumber(getContentResolver(), contactId);
                if (!TextUtils.isEmpty(name)) {
                    // The sos branches read sosKeys from the last setupSosGrid call and also store
                    // the number with setNumber, which the phone branches do not.
                    FastKeyInfo k = sosKeys.get(0);
                    k.setIntent(new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + number)));
                    k.setName(name);
                    k.setNumber(number);
                    k.setType(33);
                    fastKeyDatabase.updateFastKey(k);
                    setupSosGrid();
                }
            }
        } else if (requestCode == 17 && resultCode == RESULT_OK) {
            // 获取返回的数据
            Uri uri = data.getData();
            // 判断是否成功
            long contactId = PhoneUtils.getContactId(getContentResolver(), uri);
            if (contactId != -1) {
                // 获取联系人姓名
                String name = PhoneUtils.getContactName(getContentResolver(), contactId);
                String number =
                        PhoneUtils.getContactNumber(getContentResolver(), contactId);
                if (!TextUtils.isEmpty(name)) {
                    FastKeyInfo k = sosKeys.get(0);
                    k.setIntent(new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + number)));
                    k.setName(name);
                    k.setNumber(number);
                    k.setType(34);
                    fastKeyDatabase.updateFastKey(k);
                    setupSosGrid();
                }
            }
        } else if (requestCode == 18 && resultCode == RESULT_OK) {
            // 获取返回的数据
            Uri uri = data.getData();
            // 判断是否成功
            long contactId = PhoneUtils.getContactId(getContentResolver(), uri);
            if (contactId != -1) {
                // 获取联系人姓名
                String name = PhoneUtils.getContactName(getContentResolver(), contactId);
                String number =
                        PhoneUtils.getContactNumber(getContentResolver(), contactId);
                if (!TextUtils.isEmpty(name)) {
                    FastKeyInfo k = sosKeys.get(0);
                    k.setIntent(new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + number)));
                    k.setName(name);
                    k.setNumber(number);
                    k.setType(35);
                    fastKeyDatabase.updateFastKey(k);
                    setupSosGrid();
                }
            }
        } else if (requestCode == 19 && resultCode == RESULT_OK) {
            // 获取返回的数据
            Uri uri = data.getData();
            // 判断是否成功
            long contactId = PhoneUtils.getContactId(getContentResolver(), uri);
            if (contactId != -1) {
                // 获取联系人姓名
                String name = PhoneUtils.getContactName(getContentResolver(), contactId);
                String number =
                        PhoneUtils.getContactNumber(getContentResolver(), contactId);
                if (!TextUtils.isEmpty(name)) {
                    FastKeyInfo k = sosKeys.get(0);
                    k.setIntent(new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + number)));
                    k.setName(name);
                    k.setNumber(number);
                    k.setType(36);
                    fastKeyDatabase.updateFastKey(k);
                    setupSosGrid();
                }
            }
        }

        // Runs for these request codes whatever the result code is, so a cancelled pick still
        // resets the phone handle image and reloads the grid.
        if (requestCode == 0 ||
                requestCode == 1 || requestCode == 2 || requestCode == 3) {
            phoneHandle.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.phone_fast_close));
            bindPhoneGrid();
        } else if (requestCode == 16 || requestCode == 17 ||
                requestCode == 18 || requestCode == 19) {
            setupSosGrid();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks iconSize in three passes, each able to overwrite the one before: screen size, then a
     * density of exactly 3, then model prefix. Screen examples: 1440 by 2560 gives 150, 1080 by
     * 1920 gives 128, 1080 by 1800 gives 128 through the second branch, and 720 by 1280 gives 96.
     * Reads deviceModel, so onCreate must set that field first.
     */
    private void computeIconSize() {
        Display display = windowManager.getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Width and height are compared as reported, so the same panel can take a different branch
        // when its reported width is the long side.
        if (displayMetrics.widthPixels >= 1080
                && displayMetrics.heightPixels >= 1920) {
            if (displayMetrics.widthPixels >= 1280) {
                iconSize = 150;
            } else {
                iconSize = 128;
            }

        } else if (displayMetrics.widthPixels >= 720
                && displayMetrics.heightPixels >= 1280) {
            if (displayMetrics.widthPixels >= 1080) {
                iconSize = 128;
            } else {
                iconSize = 96;
            }
        }

        density = displayMetrics.density;
        // density is a float, so only an exact 3.0 matches; when it does, it replaces the
        // screen-size result with 128.
        if (density == 3) {
            iconSize = 128;
        }
        // This prefix matches none of the prefixes in the chain below, so its 106 is final.
        if (deviceModel.startsWith("NX601")) {

            iconSize = 106;

        }

        // Model sizes are 48 scaled and truncated to int: 48 * 1.5f = 72, 48 * 2.3f = 110, 48 *
        // 2.5f = 120, 48 * 3.05f = 146 and 48 * 1.46f = 70. Longer prefixes must be tested before
        // the shorter ones they extend, since startsWith on the shorter one would also match, and
        // three such pairs appear below. Models matching no branch keep the size from the earlier
        // passes.
        if (deviceModel.startsWith("M045")) {

            iconSize = (int) (48 * 1.5f);

        } else if (deviceModel.startsWith("m1 note")) {

            iconSize = (int) (48 * 2.3f);

        } else if (deviceModel.startsWith("MX4 Pro")) {

            iconSize = (int) (48 * 3.05f);

        } else if (deviceModel.startsWith("HUAWEI P7")) {

            iconSize = (int) (48 * 2.3f);

        } else if (deviceModel.startsWith("HUAWEI MT7")) {

            iconSize = (int) (48 * 2.5f);

        } else if (deviceModel.startsWith("HUAWEI P6")) {

            iconSize = (int) (48 * 1.5f);

        } else if (deviceModel.startsWith("MX4")) {

            iconSize = (int) (48 * 2.3f);

        } else if (deviceModel.startsWith("M3")) {

            iconSize = (int) (48 * 2.3f);

        } else if (deviceModel.startsWith("vivo X5")) {

            // vivo X5 保持上面计算的尺寸

        } else if (deviceModel.startsWith("m1")) {

            iconSize = (int) (48 * 1.5f);

        } else if (deviceModel.startsWith("SM-A3009")) {

            iconSize = (int) (48 * 1.5f);

        } else if (deviceModel.startsWith("HUAWEI G6")) {

            iconSize = (int) (48 * 1.5f);

        } else if (deviceModel.startsWith("SM-G5109")) {

            iconSize = (int) (48 * 1.5f);

        } else if (deviceModel.startsWith("L55u")) {

            iconSize = (int) (48 * 2.3f);

        } else if (deviceModel.startsWith("L50u")) {

            iconSize = (int) (48 * 2.3f);

        } else if (deviceModel.startsWith("L39h")) {

            iconSize = (int) (48 * 2.3f);

        } else if (deviceModel.startsWith("SM-G5306W")) {

            iconSize = (int) (48 * 1.46f);

        } else if (deviceModel.startsWith("SM-G5306")) {

            iconSize = (int) (48 * 1.5f);

        }
    }

    /**
     * Only the main drawer uses these two listener classes; the side drawers get theirs from
     * bindDrawer.
     */
    private void setupMainDrawer() {
        mainDrawer.setOnDrawerOpenListener(new DrawerOpenedCloseIconListener(this));
        mainDrawer.setOnDrawerCloseListener(new DrawerClosedShowListener(this));
    }

    /**
     * Attaches close and open listeners to one side drawer. The close listener receives the handle
     * and grid views, and bindViews passes the drawer itself as the grid argument for all four
     * drawers.
     */
    protected void bindDrawer(View grid, SlidingDrawer drawer, View handle) {

        drawer.setOnDrawerCloseListener(new DrawerClosedPanelListener(this, handle, grid));

        drawer.setOnDrawerOpenListener(new DrawerOpenedHideListener(this));
    }

    /**
     * Must run after bindViews, which looks up menuButton.
     */
    private void setupMenuButton() {
        menuButton.setOnClickListener(new ShowFragmentClickListener(this));
    }

    /**
     * 绑定视图
     */
    public void bindViews() {

        // Looks up every view field and attaches the side-drawer listeners, so the layout chosen
        // in onCreate must contain all these ids. The title bar colour comes from the app flavor
        // derived from the package name, with title_color_pre for any flavor not listed.
        titleImage = (ImageView) findViewById(R.id.text_title);
        titleImage.setBackgroundResource(R.drawable.main_title);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);

        AppChannel.AppFlavor flavor = AppChannel.fromPackageName(getPackageName());

        if (flavor ==
                AppChannel.AppFlavor.ADPVIPZM) {

            titleLayout.setBackgroundResource(R.color.title_color_red);

        } else if (flavor == AppChannel.AppFlavor.ADPZM) {

            titleLayout.setBackgroundResource(R.color.title_color_green);

        } else if (flavor == AppChannel.AppFlavor.DKZM) {

            titleLayout.setBackgroundResource(R.color.title_color_orange);

        } else if (flavor == AppChannel.AppFlavor.MKLZM) {

            titleLayout.setBackgroundResource(R.color.title_color_pink);

        } else {

            titleLayout.setBackgroundResource(R.color.title_color_pre);

        }

        imageLayout = (LinearLayout) findViewById(R.id.layout_images);

        appViewPager = (PagedView) findViewById(R.id.app_viewpager);
        appViewPager.setOnPageSelectedListener(this);

        menuButton = (Button) findViewById(R.id.btn_menu);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pointGroup = (LinearLayout) findViewById(R.id.point_group);

        circleNumLayout = (LinearLayout) findViewById(R.id.page_circle_num);
        newCircleLayout = (LinearLayout) findViewById(R.id.page_new_circle);

        gridViewPager = (PagedView) findViewById(R.id.gridview_viewpger);
        gridViewPager.setOnPageSelectedListener(this);
        mainDrawer = (SlidingDrawer) findViewById(R.id.appmain_slidingdraw);
        appHandle = (ImageView) findViewById(R.id.handle);

        phoneGrid = (DragGridView) findViewById(R.id.viewstub_phone);
        phoneDrawer = (SlidingDrawer) findViewById(R.id.app_phone_slidingdrawer);
        phoneHandle = (ImageView) findViewById(R.id.phone_handle);
        bindDrawer(phoneDrawer, phoneDrawer, phoneHandle);

        shareGrid = (DragGridView) findViewById(R.id.viewstub_share);
        shareDrawer = (SlidingDrawer) findViewById(R.id.app_share_slidingdrawer);
        shareHandle = (ImageView) findViewById(R.id.share_handle);
        bindDrawer(shareDrawer, shareDrawer, shareHandle);

        arriveGrid = (DragGridView) findViewById(R.id.viewstub_arrive);
        arriveDrawer = (SlidingDrawer) findViewById(R.id.app_arrive_slidingdrawer);
        arriveHandle = (ImageView) findViewById(R.id.arrive_handle);
        bindDrawer(arriveDrawer, arriveDrawer, arriveHandle);

        sosGrid = (DragGridView) findViewById(R.id.viewstub_sos);
        sosDrawer = (SlidingDrawer) findViewById(R.id.app_sos_slidingdrawer);
        sosHandle = (ImageView) findViewById(R.id.sos_handle);
        sosImageView = (ImageView) findViewById(R.id.sos_imageview1);
        sosImageView.setBackgroundResource(R.drawable.sos_imageview);
        bindDrawer(sosDrawer, sosDrawer, sosHandle);
    }

    /**
     * Reloads group 6 into sosKeys with a fresh adapter. onActivityResult calls it after each sos
     * pick so the grid shows the stored change, and it must refresh sosKeys because the pick
     * branches edit sosKeys.get(0).
     */
    final void setupSosGrid() {
        sosKeys = fastKeyDatabase.getFastKeysByGroup(6);

        sosAdapter = new FastKeyAdapter(this, sosKeys, iconSize);
        sosGrid.setDataList(sosKeys);
        sosGrid.setAdapter(sosAdapter);
        sosGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        setupSosClick();
    }

    /**
     * Reloads group 10 into phoneKeys with a fresh adapter. The long-press and drag listeners set
     * here are set again in setupPhoneClick with the same shared instances.
     */
    final void bindPhoneGrid() {
        phoneKeys = fastKeyDatabase.getFastKeysByGroup(10);
        phoneAdapter = new FastKeyAdapter(this, phoneKeys, iconSize);

        phoneGrid.setDataList(phoneKeys);
        phoneGrid.setOnItemLongClickListener(itemLongClickListener);
        phoneGrid.setOnDragDropListener(itemDragListener);

        phoneGrid.setAdapter(phoneAdapter);
        phoneGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        setupPhoneClick();
    }

    /**
     * Tapping any sos cell starts a contact pick with an ACTION_PICK intent on the contacts URI. A
     * long press gets a placeholder FastKeyInfo with the no_define label and a null intent and
     * number.
     */
    private void setupSosClick() {
        // The picked contact comes back through onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        sosGrid.setOnItemClickListener(new StartForResultItemClickListener(this, intent));

        FastKeyInfo k = new FastKeyInfo();
        k.setName(getResources().getString(R.string.no_define));
        k.setIntent(null);

        k.setNumber(null);

        sosGrid.setOnItemLongClickListener(new FastKeyLongClickListener(this, k));

    }

    /**
     * Phone cells start the same kind of contact pick through a different listener class from the
     * sos grid.
     */
    private void setupPhoneClick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        phoneGrid.setOnItemClickListener(new StartForResultCodeItemClickListener(this, intent));
        phoneGrid.setOnItemLongClickListener(itemLongClickListener);
        phoneGrid.setOnDragDropListener(itemDragListener);
    }

    /**
     * Loads group 14 and drops two entries before display: the last one first, then index 1, so
     * index 1 still names the original second entry. With five entries a to e, the grid shows a, c
     * and d. The group must hold at least three entries, or remove(1) throws after the first
     * removal.
     */
    final void setupShareGrid() {
        shareKeys = fastKeyDatabase.getFastKeysByGroup(14);
        shareKeys.remove(shareKeys.size() - 1);
        shareKeys.remove(1);

        ShortcutAdapter shareAdapter = new ShortcutAdapter(this, shareKeys, iconSize);
        shareGrid.setAdapter(shareAdapter);
        shareGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        shareGrid.setOnItemClickListener(new FastKeyItemClickListener(this));
        shareGrid.setDataList(shareKeys);
        shareGrid.setOnItemLongClickListener(itemLongClickListener);
        shareGrid.setOnDragDropListener(itemDragListener);
    }

    /**
     * Loads group 1 into the arrive grid; taps go to MenuItemClickListener, and long-press and
     * drag use the shared listeners.
     */
    final void setupArriveGrid() {
        arriveKeys = fastKeyDatabase.getFastKeysByGroup(1);

        ShortcutAdapter arriveAdapter = new ShortcutAdapter(this, arriveKeys, iconSize);
        arriveGrid.setAdapter(arriveAdapter);
        arriveGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        arriveGrid.setOnItemClickListener(new MenuItemClickListener(this));
        arriveGrid.setDataList(arriveKeys);
        arriveGrid.setOnItemLongClickListener(itemLongClickListener);
        arriveGrid.setOnDragDropListener(itemDragListener);
    }

    /**
     * Creates buttonCount buttons in imageLayout and fills each from the stored shortcut at the
     * same index. Type 0 shortcuts resolve to an installed activity for their icon and label, and
     * type 1 shortcuts keep a fast-key id as text in the package name field. Both fall back to
     * ic_launcher with the no_define label, and a button with no shortcut at its index stays
     * blank. Each call appends to menuButtons and imageLayout without clearing them.
     */
    final void buildMenuButtons() {
        // 设置动态的按钮文本数组
        if (menuButtons == null) {
            menuButtons = new ArrayList<Button>();
        }

        List<ShortcutItem> shortcuts =
                fastKeyDatabase.getShortcuts();

        for (int i = 0; i < buttonCount; i++) {
            Button b = new Button(this);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // Weight 1 on every button splits the row's free space equally among the buttonCount
            // buttons.
            params.weight = 1;
            b.setEllipsize(TextUtils.TruncateAt.END);
            b.setLayoutParams(
                    params);

            if (shortcuts.size() > i) {
                Drawable icon = getResources().getDrawable(
                        R.drawable.ic_launcher);
                String label = getString(R.string.no_define);
                ShortcutItem item = shortcuts.get(i);

                if (item.getShortType() == 0) {
                    ResolveInfo info = PhoneUtils.resolveShortcut(item, this);
                    if (info != null) {
                        icon = info.loadIcon(packageManager);
                        label =
                                info.loadLabel(packageManager)
                                        .toString();
                    }

                } else if (item.getShortType() == 1) {
                    // A non-numeric package name or a missing resource lands in the empty catch
                    // and leaves the default icon and label in place.
                    try {
                        int id = Integer.parseInt(item.getPackageName());
                        FastKeyInfo info = fastKeyDatabase.getFastKeyById(id);
                        if (info != null) {
                            icon = getResources().getDrawable(info.getIconRes());
                            label = getResources().getString(info.getTitleRes());
                        }
                    } catch (Exception e) {
                    }
                }

                setButtonIcon(b, icon, label);
            }

            menuButtons.add(b);
            imageLayout.addView(b);
        }
    }

    /**
     * 准备ViewPager用的page页面view
     */
    private void initPageViews() {
        // Must run before buildLauncherPages, which clears pageViews. The pre-draw listener on
        // imageLayout's view tree runs when that tree is about to draw, after layout has measured
        // it.
        pageViews = new ArrayList<View>();
        imageLayout = (LinearLayout) findViewById(R.id.layout_images);
        imageLayout.getViewTreeObserver().addOnPreDrawListener(new InitialPreDrawListener(this));

    }

    /**
     * Reuses one dialog instance. setContentView comes after show() because the dialog installs
     * its own layout the first time it is shown, which would replace a layout set earlier.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        progressDialog.setContentView(R.layout.custom_progressbar);
    }

    /**
     * Does nothing if showProgress has never run.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Apps per launcher page: 20 on NX601, 12 elsewhere. The shortcut pages in setupPages use
     * their own count, 16 or 12.
     */
    private int appsPerPage() {

        if (deviceModel.startsWith("NX601")) {

            return 20;
        }

        return 12;
    }

    /**
     * Splits the launcher activities into pages of appsPerPage() entries and builds one app grid
     * and one indicator dot per page. The page count is (n - 1) / perPage + 1. For example, 30
     * apps at 12 per page give 3 pages and 24 give 2. With 0 apps there is still 1 page, holding
     * an empty list, because -1 / 12 truncates to 0 in Java.
     */
    private int buildLauncherPages() {
        // Queries every activity in the MAIN and LAUNCHER categories, the set a home screen lists.
        PackageManager packageManager = getPackageManager();
        Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(launchIntent, 0);

        // 初始化页面的内容
        if (resolvePages == null) {
            resolvePages = new ArrayList<List<ResolveInfo>>();
        } else {
            resolvePages.clear();
        }

        if (resolveInfos != null) {

            int appsPerPage = appsPerPage();
            if (appsPerPage == 0) appsPerPage = 1;

            // 计算分页的页数
            pageCount = (resolveInfos.size() - 1) / appsPerPage + 1;
            // Old page views and dots are removed first so that a rebuild after a package change
            // does not stack new pages on top of old ones.
            pageViews.clear();

            if (circleNumLayout != null) {
                circleNumLayout.removeAllViews();
            }

            int startIndex;
            int endIndex;

            for (int i = 0; i < pageCount; i++) {

                startIndex = i * appsPerPage;
                endIndex =
                        (i + 1) * appsPerPage > resolveInfos.size() ? resolveInfos.size() :
                                (i + 1) * appsPerPage;

                // Each page list is a subList view of this query's result.
                resolvePages.add(resolveInfos.subList(startIndex, endIndex));
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = 20;
                imageView.setLayoutParams(params);
                imageView.setBackgroundResource(R.drawable.point_bg);
                if (i == 0) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
                circleNumLayout.addView(imageView);

                View view = createAppGrid(resolvePages.get(i));
                pageViews.add(view);

            }

        }
        return pageCount;

    }

    /**
     * Adds no items; returns whatever the base class returns.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Same grid setup as createPageGrid, but for ResolveInfo entries: the same list goes to the
     * adapter, the click listener and setDataList so that positions line up.
     */
    public View createAppGrid(List<ResolveInfo> resolveInfos) {

        DragGridView grid = new DragGridView(this);
        grid.setNumColumns(4);
        grid.setStretchMode(DragGridView.STRETCH_COLUMN_WIDTH);
        grid.setVerticalSpacing(10);
        grid.setPadding(0, 10, 0, 0);
        grid.setAdapter(new ShortcutAdapter(this, resolveInfos, iconSize));
        grid.setVerticalScrollBarEnabled(false);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setOnItemClickListener(new ResolveInfoItemClickListener(this, resolveInfos));
        grid.setDataList(resolveInfos);
        grid.setOnItemLongClickListener(itemLongClickListener);
        grid.setOnDragDropListener(itemDragListener);

        return grid;
    }

    /**
     * Builds the fast-key pages into gridViewPager with one dot per page in newCircleLayout, using
     * 16 keys per page for one model prefix and 12 otherwise. It runs once from onCreate; the
     * package receiver rebuilds only the launcher pages.
     */
    private void setupPages() {
        // buildPages appends to bannerViews and returns that same list, so the fresh list must
        // exist before it runs.
        bannerViews = new ArrayList<View>();
        pageKeys = new ArrayList<List<FastKeyInfo>>();
        allKeys = fastKeyDatabase.getAllFastKeys();
        itemCount = fastKeyDatabase.getFastKeyCount();

        if (deviceModel.startsWith("NX601")) {

            bannerViews = buildPages(16);

        } else {

            bannerViews = buildPages(12);

        }

        for (int i = 0; i < bannerViews.size(); i++) {
            gridViewPager.addView(bannerViews.get(i));

            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 20;
            imageView.setLayoutParams(params);
            // These dots use point_bg_new, distinct from the point_bg of the launcher dots, and
            // only the first starts enabled.
            imageView.setBackgroundResource(R.drawable.point_bg_new);
            if (i == 0) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }

            try {
                newCircleLayout.addView(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                newCircleLayout.addView(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the launcher pages and swaps them into appViewPager, calling removeAllViews first
     * so the old pages are dropped. Called from onCreate and on each package add, remove or
     * change.
     */
    private void addPagesToView() {
        pageCount = buildLauncherPages();
        appViewPager.removeAllViews();
        for (int i = 0; i < pageViews.size(); i++) {
            appViewPager.addView(pageViews.get(i));
        }
    }

    /**
     * Created in onCreate; the register branch below hands it back to FeedBackSender for the login
     * request.
     */
    private DownloadTask updateChecker;

    /**
     * Decodes DownloadTask results: msg.what is a DownloadState ordinal, arg1 an ApiAction
     * ordinal, arg2 the server result code, and obj the response text. Both ordinals are checked
     * against values().length before indexing, so a message whose value is too large is ignored.
     * As an inner class, it reaches the activity's fields and methods directly.
     */
    private class DownloadMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 < AppConstants.ApiAction.values().length
                    && msg.what < DownloadTask.DownloadState.values().length) {

                DownloadTask.DownloadState state = DownloadTask.DownloadState.values()[msg.what];
                AppConstants.ApiAction action = AppConstants.ApiAction.values()[msg.arg1];

                switch (action) {

                    case app_checkUpdate://check update

                        hideProgress();

                        // For the update check, code 0 carries update info, a code below 0 carries
                        // an error text, and code 1 means the installed version is already the
                        // latest.
                        if (state == DownloadTask.DownloadState.DOWNLOAD_COMPLETE) {

                            int code = msg.arg2;

                            UpdateParser parser = new UpdateParser();

                            if (code == 0) {
                                CheckUpdateInfo info =
                                        parser.parse((String) msg.obj);

                                try {
                                    // Shows the update dialog only when the server version is
                                    // strictly greater than the installed versionCode; an equal
                                    // version does nothing.
                                    if (info.getNewVersion() > getPackageManager()
                                            .getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode) {

                                        new FeedBackSender(
                                                AppManagerActivity.this)
                                                .showUpdateDialog(info);
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                            } else if (code < 0) {// fail

                                String errMsg = parser.parseError((String) msg.obj);
                                ToastUtils.makeText(AppManagerActivity.this,
                                        errMsg, 2000).show();

                            } else if (code == 1) {

                                ToastUtils.makeText(
                                        AppManagerActivity.this,
                                        getString(R.string.latestinfo),
                                        2000).show();
                            }

                        } else if (state == DownloadTask.DownloadState.DOWNLOAD_FAIL) {

                            // DOWNLOAD_FAIL shows the network error toast; any other state ends
                            // here after the progress was hidden above.
                            ToastUtils.makeText(AppManagerActivity.this,
                                    getString(R.string.neteeror),
                                    2000).show();

                        }

                        break;
                    // Failure states and a bundle value that is not a Header array both hide
                    // progress and show login_fail; a code above 0 leaves everything as it is.
                    case device_login:

                        if (state == DownloadTask.DownloadState.DOWNLOAD_COMPLETE) {

                            int code = msg.arg2;

                            LoginParser parser = new LoginParser();
                            if (code == 0) {

                                hideProgress();

                                // A successful login needs a Header array in the message bundle
                                // under headers; the parser turns it into AppConstants.userId, a
                                // static field shared across the app.
                                Serializable headers = msg.getData().getSerializable("headers");
                                if (headers instanceof Header[]) {

                                    AppConstants.userId = parser.parse((Header[]) headers);

                                } else {

                                    hideProgress();

                                    ToastUtils.makeText(AppManagerActivity.this,
                                            getString(R.string.login_fail), 2000)
                                            .show();

                                    return;
                                }
                            } else if (code < 0) {

                                hideProgress();

                                String errMsg = parser.parseError((String) msg.obj);
                                ToastUtils.makeText(AppManagerActivity.this, errMsg,
                                        2000).show();

                            }
                        } else {

                            hideProgress();

                            ToastUtils.makeText(AppManagerActivity.this,
                                    getString(R.string.login_fail), 2000)
                                    .show();
                        }
                        break;
                    case device_register:

                        // Any state other than DOWNLOAD_COMPLETE hides progress and shows
                        // register_fail.
                        if (state == DownloadTask.DownloadState.DOWNLOAD_COMPLETE) {

                            int code = msg.arg2;

                            DeviceRegisterParser parser =
                                    new DeviceRegisterParser();

                            if (code == 0) {
                                // A successful registration stores the parsed info with today's
                                // date formatted by %tF, which gives year-month-day, then starts a
                                // login with the same task. Progress is not hidden on this path;
                                // the device_login branch hides it when that reply arrives.
                                fastKeyDatabase.saveRegisterInfo(parser.parse((String) msg.obj),
                                        String.format("%tF", new Date()));
                                new FeedBackSender(AppManagerActivity.this).login(updateChecker);
                            } else if (code < 0) {

                                hideProgress();

                                String errMsg = parser.parseError((String) msg.obj);
                                ToastUtils.makeText(AppManagerActivity.this,
                                        errMsg, 2000).show();

                            }
                        } else {

                            hideProgress();

                            ToastUtils.makeText(AppManagerActivity.this,
                                    getString(R.string.register_fail), 2000).show();

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Receives the broadcasts registered in onCreate on the main thread. For the add, remove or
     * change of a named package, it rebuilds the launcher pages; on removal it then blanks each
     * shortcut button stored for that package, and on add it resolves those buttons again.
     */
    private class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action) ||
                    Intent.ACTION_PACKAGE_REMOVED.equals(action) ||
                    Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                Uri data = intent.getData();
                // 得到安装程序的报名
                String pkgName = data.getSchemeSpecificPart();
                // Package broadcasts carry package: followed by the package name; an empty name
                // skips all work.
                if (pkgName == null || pkgName.length() == 0) {
                    return;
                }

                // Runs for all three actions, so a change broadcast also rebuilds the pages but
                // updates no button.
                addPagesToView();

                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    List<ShortcutItem> items = fastKeyDatabase.getShortcutsByPackage(pkgName);
                    if (items != null && items.size() > 0) {
                        for (ShortcutItem item : items) {
                            // item.getPosition() selects a button by position, so stored indexes must
                            // stay below the buttonCount buttons built by buildMenuButtons.
                            Button button = menuButtons.get(item.getPosition());
                            Drawable icon =
                                    getResources().getDrawable(
                                            R.drawable.ic_launcher);
                            setButtonIcon(button, icon,
                                    getString(R.string.no_define));
                        }
                    }

                } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    List<ShortcutItem> items = fastKeyDatabase.getShortcutsByPackage(pkgName);
                    if (items != null && items.size() > 0) {
                        for (ShortcutItem item : items) {
                            Button button = menuButtons.get(item.getPosition());
                            ResolveInfo resolveInfo = PhoneUtils.resolveShortcut(item, AppManagerActivity.this);

                            // A null result shows the default icon and the no_define label, as on
                            // removal.
                            if (resolveInfo != null) {
                                Drawable icon =
                                        resolveInfo.loadIcon(packageManager);

                                setButtonIcon(button, icon,
                                        resolveInfo.loadLabel(packageManager)
                                                .toString());
                            } else {

                                Drawable icon = getResources().getDrawable(
                                        R.drawable.ic_launcher);
                                setButtonIcon(button, icon,
                                        getString(R.string.no_define));

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Two back presses within 3000 ms exit: the first sets exitPressed and schedules ExitResetTask
     * to clear it, and the second finishes and opens the home screen. Back never reaches super, so
     * the default finish on back does not run. Other keys go to super, and the menu key first
     * opens or toggles the sliding menu.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean doNormal = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPressed) {
                // A cancelled Timer stops any pending reset and cannot schedule again, and the
                // activity is finishing at this point.
                timer.cancel();
                finish();

                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);

                startActivity(i);

            } else {
                exitPressed = true;
                // Cancels any earlier reset so only the newest task is pending.
                if (exitTask != null) {
                    exitTask.cancel();
                }
                toast = ToastUtils.makeText(this,
                        R.string.once_more_exit, 2000);
                if (!toast.isShowing()) {
                    toast.show();
                }

                exitTask = new ExitResetTask(this);
                // Opens a 3000 ms window: a second back press inside it exits, and once it ends
                // ExitResetTask clears the flag, so the next press only shows the toast again.
                timer.schedule(exitTask, 3000);

            }
        } else {

            if (keyCode == KeyEvent.KEYCODE_MENU) {

                if (!menuShown) {
                    slidingMenu.showMenu();
                    menuShown = true;
                } else {
                    slidingMenu.toggle();
                    menuShown = false;
                }

            }

            doNormal = super.onKeyDown(keyCode, event);
        }
        return doNormal;
    }

    /**
     * Runs on the Timer's background thread and only clears exitPressed. The WeakReference keeps a
     * pending task from holding the activity in memory; if the activity has been collected, run
     * does nothing.
     */
    private static class ExitResetTask extends TimerTask {

        private WeakReference<AppManagerActivity> activityRef;

        public ExitResetTask(AppManagerActivity activity) {
            activityRef = new WeakReference<AppManagerActivity>(activity);
        }

        @Override
        public void run() {
            if (activityRef.get() != null) {
                activityRef.get().exitPressed = false;
            }
        }
    }

    /**
     * Set on the main thread by onKeyDown and cleared on the Timer thread by ExitResetTask.
     */
    protected boolean exitPressed = false;
    /**
     * One Timer per activity; onDestroy and the exiting back press both cancel it.
     */
    protected Timer timer = new Timer();
    protected ExitResetTask exitTask;

    /**
     * Shared drag-drop and long-press listeners given to every page grid, every app grid and the
     * phone, share and arrive grids; the sos grid gets its own long-press listener.
     */
    private DragDropListener itemDragListener = new DropPlacementHandler(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new FastKeyLongPressListener(this);
    protected int currentDot;
    protected int pendingSlot;

    /**
     * Serves both pagers, so a page change in either one moves both dot rows to the same index. A
     * row with no more children than position is left alone: position 3 with three launcher dots
     * changes only the fast-key row, if that row has four or more dots. An exception in the second
     * row is printed, and the first row's update stands.
     */
    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position < circleNumLayout.getChildCount()) {
            for (int i = 0; i < circleNumLayout.getChildCount(); i++) {
                if (position == i) {
                    circleNumLayout.getChildAt(i).setEnabled(true);
                } else {
                    circleNumLayout.getChildAt(i).setEnabled(false);
                }
            }
        }

        try {
            if (position >= 0 && position < newCircleLayout.getChildCount()) {
                for (int i = 0; i < newCircleLayout.getChildCount(); i++) {
                    if (position == i) {
                        newCircleLayout.getChildAt(i).setEnabled(true);
                    } else {
                        newCircleLayout.getChildAt(i).setEnabled(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
