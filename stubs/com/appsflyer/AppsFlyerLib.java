// Stand-in for the AppsFlyer SDK: there is no AppsFlyer server here, so each call only writes one
// log line (tag "AppsFlyer") with what it was given.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
	static AppsFlyerConversionListener conversionListener;

	private static void log(String message) {
		Log.i("AppsFlyer", message);
	}

	public static void setAppsFlyerKey(String key) {
		log("key " + key);
	}

	public static void sendTracking(Context context) {
		log("sendTracking");
	}

	public static void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
		conversionListener = listener;
		log("registerConversionListener");
	}

	public static void setCurrencyCode(String currencyCode) {
		log("currencyCode " + currencyCode);
	}

	public static void setCustomerUserId(String id) {
		log("customerUserId " + id);
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		// Values print sorted by key through TreeMap, so the logged line is the same whatever map
		// the caller passes.
		log("event " + eventName + " " + new TreeMap<String, Object>(eventValues));
	}

	public static void onActivityResume(Activity activity) {
		log("resume");
	}

	public static void onActivityPause(Activity activity) {
		log("pause");
	}
}
