/*
 * Contract for the partner bridge: the command names Unity sends and the two entry points that
 * handle them.
 */
package com.android.android2unity;

import android.app.Activity;

public interface PartnerInvokeInteface {
	public static final String CMD_LOGIN  = "login";
	public static final String CMD_CHARGE = "charge";	

	public void Init(Activity context);	
	public void InvokeCmd(String command, String params);
}
