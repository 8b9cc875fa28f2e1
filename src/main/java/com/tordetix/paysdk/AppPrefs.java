/*
 * Persists one Twitter access token and its secret in the private SharedPreferences file
 * "twitter". Both getters give null until storeAccessToken has run, storeAccessToken writes both
 * keys in one edit, and clearAccessToken removes both the same way. apply() writes to disk in the
 * background but updates the in-memory values at once, so a getter called right after sees them.
 */
package com.tordetix.paysdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Twitter access token and its secret in SharedPreferences.
 */
public class AppPrefs {
	private static final String ACCESS_TOKEN = "access_token";
	private static final String ACCESS_TOKEN_SECRET = "access_token_secret";
	private final SharedPreferences prefs;

	public AppPrefs(Context context) {
		prefs = context.getSharedPreferences("twitter", Context.MODE_PRIVATE);
	}

	public String getAccessToken() {
		return prefs.getString(ACCESS_TOKEN, null);
	}

	public String getAccessTokenSecret() {
		return prefs.getString(ACCESS_TOKEN_SECRET, null);
	}

	public void storeAccessToken(String token, String secret) {
		prefs.edit().putString(ACCESS_TOKEN, token).putString(ACCESS_TOKEN_SECRET, secret).apply();
	}

	public void clearAccessToken() {
		prefs.edit().remove(ACCESS_TOKEN).remove(ACCESS_TOKEN_SECRET).apply();
	}
}
