/*
 * Same WebView setup and Back handling as WebViewActivity, but the stored site is never read. The
 * start URL depends only on the flavor derived from the package name. Three flavors share one URL,
 * and any unmatched flavor gets the home page.
 */
package com.bravavik.quiclick.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import channel.AppChannel;

import com.bravavik.quiclick.AppConstants;
import com.bravavik.quiclick.R;

import java.util.Timer;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewOfficeActivity extends Activity {
 
	 protected boolean hasLoaded = false;
	 protected Timer   timer 	 = new Timer();
	
	 private WebView webView;
	 
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.webview);
         
         webView = (WebView)this.findViewById(R.id.baidu_webview);
         
         webView.getSettings().setJavaScriptEnabled(true);
         webView.getSettings().setDomStorageEnabled(true);
         webView.getSettings().setGeolocationEnabled(true);
         webView.setWebChromeClient(new WebChromeClient());
         webView.setWebViewClient(new WebViewClient());
         // Any flavor not compared below, including a null result, falls through to HOMEPAGE_URL.
         AppChannel.AppFlavor appFlavor= AppChannel.fromPackageName(getPackageName());
		if(appFlavor==AppChannel.AppFlavor.ADPZM){
			webView.loadUrl(AppConstants.ADPO_URL);
		}
		else if(appFlavor==AppChannel.AppFlavor.ADPVIPZM){
			webView.loadUrl(AppConstants.VIP_SITE_URL);	 
		}else if (appFlavor==AppChannel.AppFlavor.DKZM || appFlavor==AppChannel.AppFlavor.MKLZM || appFlavor==AppChannel.AppFlavor.KPDZM) {
			webView.loadUrl(AppConstants.MICOLOR_URL);
		}else{
			webView.loadUrl(AppConstants.HOMEPAGE_URL);	
		}
         // The scale percentage is set after the load request, as in WebViewActivity.
         webView.setInitialScale(228);
	 }

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back walks the web history before finishing. Other keys get the default handling.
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
