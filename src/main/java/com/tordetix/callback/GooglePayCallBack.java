/*
 * Receives a Google Play charge outcome as a state code and a result string.
 */
package com.tordetix.callback;

public interface GooglePayCallBack {
	void googlePayCallBack(int state, String result);
}
