/*
 * Browser screen that loads a site saved under "webSite" in the "website" preferences. Without a
 * saved site, it loads a start URL chosen by the app flavor derived from the package name.
 * JavaScript, DOM storage and geolocation are enabled. The plain WebViewClient keeps link
 * navigation inside this view.
 */
package com.bravavik.quiclick.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import channel.AppChannel;

import com.bravavik.quiclick.AppConstants;
import com.bravavik.quiclick.R;

import java.util.Timer;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {
 
	 protected boolean hasLoaded = false;
	 protected Timer   timer 	 = new Timer();
	
	 private WebView webView;
	 
	 private String webSite;
	 private SharedPreferences prefs;
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.webview);
         prefs=getSharedPreferences("website", Context.MODE_PRIVATE);
         // Null when the key is absent.
         webSite=prefs.getString("webSite", null);
         webView = (WebView)this.findViewById(R.id.baidu_webview);
         
         webView.getSettings().setJavaScriptEnabled(true);
         webView.getSettings().setDomStorageEnabled(true);
         webView.getSettings().setGeolocationEnabled(true);
         webView.setWebChromeClient(new WebChromeClient());
         webView.setWebViewClient(new WebViewClient());
         if(TextUtils.isEmpty(webSite)||webSite.length()<=10){
        	 
        	AppChannel.AppFlavor appFlavor= AppChannel.fromPackageName(getPackageName());
 			if(appFlavor==AppChannel.AppFlavor.ADPZM){
 				webView.loadUrl(AppConstants.ADPO_URL);
 			}
 			else if(appFlavor==AppChannel.AppFlavor.ADPVIPZM){
 				webView.loadUrl(AppConstants.VIP_SITE_URL);	 
 			}else if (appFlavor==AppChannel.AppFlavor.DKZM || appFlavor==AppChannel.AppFlavor.MKLZM) {
 				webView.loadUrl(AppConstants.JD_SHOP_URL);
 			}else{
 				webView.loadUrl(AppConstants.HOMEPAGE_URL);	
 			}
         }
         else {
	        webView.loadUrl(webSite);
 		}
         // setInitialScale takes a percentage and is set here after the load request.
         webView.setInitialScale(228);
	 }

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back walks the web history first and finishes only when there is none. Other keys
			// get the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
     
}
