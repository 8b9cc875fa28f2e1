/*
 * Game-facing layer over IabHelperV3 for Google Play in-app billing. onActivityCreate builds and
 * starts the helper and stores the activity in the static act, which the helper later reads when
 * it builds a success result. charge stores gpCallback before requesting a purchase, because the
 * helper reports every purchase outcome through that static field. getPurchases caches the owned
 * purchases in purchase on its first call. consumePurchases removes an item from that cache once
 * the service has consumed it.
 */
package com.tordetix.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tordetix.callback.GooglePayCallBack;

import java.util.Map;
import java.util.Vector;

import org.mortbay.util.ajax.JSON;

public class GoogleInterface {
	IabHelperV3 iabHelp;

	Vector<String[]> purchase;

	public static String relust;
	public static int state = 0;

	public static final int GOOGLEPALY_CHARGE_OK = 0;
	public static final int GOOGLEPALY_CHARGE_FAILED = 1;

	public static GooglePayCallBack gpCallback;
	public static Activity act;

	public void onActivityCreate(Activity activity) {
		act = activity;
		iabHelp = new IabHelperV3(activity, "");
		iabHelp.init();
	}

	public void onActivityDestroy() {
		IabHelperV3.dispose();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IabHelperV3.handleActivityResult(requestCode, resultCode, data);
	}

	public void charge(String itemID, Activity activity, String extraData,
			GooglePayCallBack gpCallBack) {
		gpCallback = gpCallBack;
		IabHelperV3.purchase(activity, itemID, extraData);

	}

	public static void setChargeState(int value) {
		state = value;
	}

	public static int getChargeState() {
		return state;
	}

	public static void setChargeRelust(String value) {
		relust = value;
	}

	public static String getChargeRelust() {

		return relust;
	}

	public String getPurchases(Activity act) {
		Log.e("google", "getPurchases start");
		String data = null;
		if (purchase == null) {
			purchase = IabHelperV3.getPurchases();
		}

		// Format: "<count>@@@<package>\n<data>\n<signature>\n..."
		if (purchase.size() > 0) {
			data = act.getApplicationContext().getPackageName() + "\n";
			for (int i = 0; i < purchase.size(); i++) {
				String[] strs = purchase.get(i);
				String purchaseData = strs[0];
				String signature = strs[1];
				data += purchaseData + "\n" + signature + "\n";
				Log.e("google", "getPurchases result + " + data);
			}
			data = purchase.size() + "@@@" + data;
		}
		return data;

	}

	/**
	 * Reads the developerPayload field of the purchase JSON, which carries the extraData that
	 * charge passed to the buy request.
	 */
	public String getExtraData(String purchaseData) {
		Map<String, String> map = (Map<String, String>) JSON
				.parse(purchaseData);
		return map.get("developerPayload");
	}

	public void consumePurchases(String productInfo) {
		Log.e("google", "consumePurchases start");
		Log.e("google", "consumePurchases productInfo + " + productInfo);
		int result = IabHelperV3.consumePurchases(productInfo);
		// IabHelperV3.consumePurchases returns 1 only on success, so items the service did not
		// consume stay in the cache.
		if (result == 1 && purchase != null) {
			for (int i = 0; i < purchase.size(); i++) {
				String purchaseData = purchase.get(i)[0];
				if (productInfo.equals(purchaseData)) {
					purchase.removeElementAt(i);
				}
			}
		}
	}

}
