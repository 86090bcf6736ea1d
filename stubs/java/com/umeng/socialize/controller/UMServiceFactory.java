/*
 * Stand-in for Umeng social's UMServiceFactory (com.umeng.socialize.controller), an outside
 * library that is not served: hands out the social-sharing service for a descriptor.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService() {
        };
    }
}
