/*
 * Receives a Facebook login outcome as a state code and a result string.
 */
package com.tordetix.callback;

public interface FacebookLoginCallBack {
	public void facebookLoginCallBack(int state, String result);
}
