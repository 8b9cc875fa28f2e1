/*
 * Wraps the AppsFlyer SDK for one activity. onActivityCreate sets the developer key, starts
 * tracking and registers a conversion listener. After that, trackEvent turns an event name plus an
 * "@@@"-separated payload into an AppsFlyer event map and sends it. The lifecycle methods pass
 * resume and pause on to the SDK using the activity held in act. The currency code and customer
 * user ID setters hand their values straight to the SDK.
 */
package com.tordetix.paysdk;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.DebugLogQueue;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerInterface {

	private String Dev_Key = "";
	public Activity act;

	public static final String EVENT_AF_LEVEL_ACHIEVED = "af_level_achieved";
	public static final String EVENT_AF_PURCHASE = "af_purchase";
	public static final String ENENT_AF_COMPLETE_REGISTRATION = "af_complete_registration";
	public static final String ENENT_AF_START_CLENT = "af_start_clent";
	public static final String ENENT_AF_START_CHOOSE_ROLE = "af_start_choose_role";
	public static final String ENENT_AF_GET_REWARD = "af_get_reward";
	public static final String ENENT_AF_LOGIN = "af_login";
	public static final String ENENT_AF_FACEBOOK_LOGIN = "fb_login";

	public AppsflyerInterface(String key, Activity activity) {
		this.Dev_Key = key;
		act = activity;
	}

	/**
	 * Call this before trackEvent. The key is set before sendTracking so the first tracking call
	 * carries it. The listener only logs that conversion data arrived; failure and attribution
	 * callbacks do nothing.
	 */
	public void onActivityCreate() {
		AppsFlyerLib.setAppsFlyerKey(this.Dev_Key);
		AppsFlyerLib.sendTracking(act);
		AppsFlyerLib.registerConversionListener(act,
				new AppsFlyerConversionListener() {
					@Override
					public void onInstallConversionDataLoaded(
							Map<String, String> conversionData) {
						DebugLogQueue.getInstance().push(
								"\nGot conversion data from server");
					}

					@Override
					public void onInstallConversionFailure(String errorMessage) {
					}

					@Override
					public void onAppOpenAttribution(Map<String, String> attributionData) {
					}

					@Override
					public void onAttributionFailure(String errorMessage) {
					}
				});
	}

	public void currencyCode(String content) {
		AppsFlyerLib.setCurrencyCode(content);
	}

	public void CustomerUserId(String accountid) {
		Log.e("appsflyer", accountid);
		AppsFlyerLib.setCustomerUserId(accountid);
	}

	public void trackEvent(String eventName, String content) {
		String[] infos = content.split("@@@");
		Map<String, Object> event = new HashMap<String, Object>();
		if (eventName.equals(EVENT_AF_LEVEL_ACHIEVED)) {
			event.put("af_level", infos[0]);
			AppsFlyerLib.trackEvent(act, EVENT_AF_LEVEL_ACHIEVED, event);
		} else if (eventName.equals(EVENT_AF_PURCHASE)) {
			event.put("af_revenue", infos[0]);
			event.put("af_content_id", infos[1]);
			event.put("af_currency", infos[2]);
			AppsFlyerLib.trackEvent(act, EVENT_AF_PURCHASE, event);
		} else if (eventName.equals(ENENT_AF_COMPLETE_REGISTRATION)) {
			// The remaining events ignore content and send a fixed "success" value under a key
			// named after the event.
			event.put("af_complete_registration", "success");
			AppsFlyerLib.trackEvent(act, ENENT_AF_COMPLETE_REGISTRATION, event);
		} else if (eventName.equals(ENENT_AF_START_CLENT)) {
			event.put("af_start_clent", "success");
			AppsFlyerLib.trackEvent(act, ENENT_AF_START_CLENT, event);
		} else if (eventName.equals(ENENT_AF_START_CHOOSE_ROLE)) {
			event.put("af_start_choose_role", "success");
			AppsFlyerLib.trackEvent(act, ENENT_AF_START_CHOOSE_ROLE, event);
		} else if (eventName.equals(ENENT_AF_GET_REWARD)) {
			event.put("af_get_reward", "success");
			AppsFlyerLib.trackEvent(act, ENENT_AF_GET_REWARD, event);
		} else if (eventName.equals(ENENT_AF_LOGIN)) {
			event.put("af_login", "success");
			AppsFlyerLib.trackEvent(act, ENENT_AF_LOGIN, event);
		} else if (eventName.equals(ENENT_AF_FACEBOOK_LOGIN)) {
			event.put(ENENT_AF_FACEBOOK_LOGIN, "success");
			AppsFlyerLib.trackEvent(act, ENENT_AF_FACEBOOK_LOGIN, event);
		}
	}

	public void onActivityResume() {
		AppsFlyerLib.onActivityResume(act);
	}

	public void onActivityPause() {
		AppsFlyerLib.onActivityPause(act);
	}

	public void onActivityStop() {
		AppsFlyerLib.onActivityPause(act);
	}

}
