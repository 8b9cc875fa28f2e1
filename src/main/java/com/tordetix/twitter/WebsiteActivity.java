/*
 * Loads the URL from the launching intent's AUTHENTICATION_URL extra into a WebView built in code
 * and watches its navigation; the first URL that starts with TwitterInterface.CALLBACK ends the
 * activity instead of being loaded.
 */
package com.tordetix.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordetix.paysdk.TwitterInterface;

/**
 * Shows Twitter's authentication page. When the page goes to the callback URL, the activity
 * returns RESULT_OK with the OAuth verifier taken from that URL.
 */
public class WebsiteActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other URLs return false, so the WebView loads them itself.
				if (!url.startsWith(TwitterInterface.CALLBACK)) {
					return false;
				}
				// Without that query parameter the verifier is null, and the result carries a null
				// extra.
				String verifier = Uri.parse(url).getQueryParameter(TwitterInterface.OAUTH_VERIFIER);
				setResult(RESULT_OK, new Intent().putExtra(TwitterInterface.OAUTH_VERIFIER, verifier));
				finish();
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(TwitterInterface.AUTHENTICATION_URL));
	}
}
