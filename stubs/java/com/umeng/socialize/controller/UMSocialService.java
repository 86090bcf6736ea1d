/*
 * Stand-in for Umeng social's UMSocialService (com.umeng.socialize.controller), an outside library
 * that is not served: a social-sharing service; this app only holds one.
 */
package com.umeng.socialize.controller;

public interface UMSocialService {
}
