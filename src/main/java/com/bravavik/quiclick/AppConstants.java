/*
 * Holds process-wide static values: the user id and server address, both reassignable at run time,
 * the fixed page addresses, and enums naming the server actions, share platforms and update
 * states.
 */
package com.bravavik.quiclick;

public class AppConstants {

    /** 登录后服务器返回的用户id */
    public static String userId;

    /** 服务器接口地址（可改写） */
    public static String updateUrl = "http://localhost:8080/api";

    // WebView 中打开的页面
    public static final String ADPO_URL = "https://www.example.com/adpo/";
    public static final String VIP_SITE_URL = "https://www.example.com/vip/";
    public static final String MICOLOR_URL = "https://www.example.com/micolor/";
    public static final String HOMEPAGE_URL = "https://www.example.com/";
    public static final String JD_SHOP_URL = "https://www.example.com/shop/";

    /** 接口名；app_checkUpdate 必须是第 0 个 */
    public enum ApiAction {
        /**
         * ordinal() follows declaration order, so any action placed before app_checkUpdate would
         * take ordinal 0 and shift every other action by one.
         */
        app_checkUpdate, device_register, device_login, feedback_submit, app_active,
        supertouch_shortcuts, supertouch_statistics
    }

    public enum SharePlatform {
        QZONE, SINA, TENCENT, FRIEND, WEIXIN, QQ
    }

    public enum UpdateStatus {
        no_define, updateing, update_success, update_fail, no_update
    }
}
