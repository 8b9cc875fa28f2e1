// Stand-in for the AppsFlyer SDK's debug log queue: pushed messages go to the log (tag "AppsFlyer").
package com.appsflyer;

import android.util.Log;

public class DebugLogQueue {
	private static final DebugLogQueue instance = new DebugLogQueue();

	public static DebugLogQueue getInstance() {
		return instance;
	}

	public void push(String message) {
		Log.i("AppsFlyer", message);
	}
}
