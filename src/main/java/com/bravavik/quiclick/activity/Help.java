/*
 * Shows the help page in a full-screen WebView. The default address comes from a string resource,
 * and Chinese locales switch to help pages bundled in the app's assets.
 */
package com.bravavik.quiclick.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.bravavik.quiclick.R;

import java.util.Locale;

public class Help extends Activity {

	private WebView webView = null;

	private String helpUrl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		webView = (WebView) findViewById(R.id.wv_help);
		helpUrl = getResources().getString(R.string.help_url);

		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		System.out.println("===========" + locale.getCountry());
		System.out.println("～～～～～～" + language);

		// For example, zh-CN loads the Chinese page and zh-HK loads the English page. Any
		// non-Chinese language keeps the resource URL.
		if (language.equals("zh")) {
			if (country.equals("HK")) {
				helpUrl = "file:///android_asset/help/eng/quiclick-EN.htm";
			} else {
				helpUrl = "file:///android_asset/help/chs/quiclick.htm";
			}
		}

		webView.loadUrl(helpUrl);
	}
}
