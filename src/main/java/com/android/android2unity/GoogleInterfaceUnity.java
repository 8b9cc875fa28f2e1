/*
 * Turns Unity command strings into calls on Google billing, Facebook login and AppsFlyer tracking
 * wrappers, and reports results back through UnityAndroidPartnerLib.OnInvokeResult. Init must run
 * first, because it creates the wrappers and login button that every later command and lifecycle
 * call uses. InvokeCmd dispatches on the command name. The charge command stores its amount and
 * currency in fields, and the billing callback appends them to its reply. The hosting activity
 * forwards lifecycle events and activity results here.
 */
package com.android.android2unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.login.widget.LoginButton;
import com.tordetix.callback.FacebookLoginCallBack;
import com.tordetix.callback.GooglePayCallBack;
import com.tordetix.lop.R;
import com.tordetix.paysdk.AppsflyerInterface;
import com.tordetix.paysdk.FacebookInterface;
import com.tordetix.paysdk.GoogleInterface;

import java.util.Arrays;

public class GoogleInterfaceUnity implements PartnerInvokeInteface {
	String TAG = "GoogleInterfaceUnity";		
	public void SetBundle(Bundle bundle)
	{
		mBundle = bundle;
	}
	
	/**
	 * Exceptions are printed and swallowed, so a failure midway leaves later fields null and later
	 * commands throw inside InvokeCmd's catch.
	 */
	public void Init(Activity context) {

		try {
			mContext = context;
			google = new GoogleInterface();
			google.onActivityCreate(mContext);
			
			app = new AppsflyerInterface(Dev_Key,mContext);
			app.onActivityCreate();
			fb = new FacebookInterface();
			fb.onActivityCreate(mContext);

			RelativeLayout layout = mContext.findViewById(R.layout.button);

			authButton = new LoginButton(mContext);
			authButton.setReadPermissions(Arrays.asList("email",
					"user_likes", "user_status"));
			
			// Goes through this class's own dispatcher and takes the no-parameter branch, tracking
			// the start event with empty content.
			InvokeCmd(ENENT_AF_START_CLENT, "");
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Commands matching no branch do nothing; any exception, such as a null command or too few
	 * param lines, is printed and swallowed.
	 */
	public void InvokeCmd(String command, String params) {
		try {
			if (command.equals(CMD_LOGIN)) {
				login();
			} else if (command.equals(CMD_CHARGE)) {
				// Params are "chargeId\nmoney\ncurrency": "gem_100\n0.99\nUSD" gives charge_id
				// "gem_100", mMoney "0.99", mMoneyCode "USD".
				String[] pars = params.split("\n");
				String charge_id = pars[0];				
				// Kept in fields because the billing callback reads them when it runs, seeing
				// whatever the latest charge command stored.
				mMoney = pars[1];
				mMoneyCode = pars[2];
				charge(charge_id);
			} else if (command
					.equals(EVENT_AF_LEVEL_ACHIEVED)) {
				trackEvent(command, params);
			} else if (command.equals(EVENT_AF_PURCHASE)) {
				trackEvent(command, params);
			} else if (command.equals(ENENT_AF_COMPLETE_REGISTRATION)
					|| command.equals(ENENT_AF_START_CLENT)
					|| command.equals(ENENT_AF_START_CHOOSE_ROLE)
					|| command.equals(ENENT_AF_GET_REWARD)
					|| command.equals(ENENT_AF_LOGIN)
					|| command.equals(ENENT_AF_FACEBOOK_LOGIN)) {
				// 无参数的 AppsFlyer 事件；af_login 同时设置用户 ID

				if (command.equals(ENENT_AF_LOGIN)) {
					// For af_login the params are the account ID, set as the AppsFlyer user before
					// the event is tracked.
					CustomerUserId(params);
				}
				// Params are dropped for all of these events.
				trackEvent(command, "");
			} else if (command.equals(CMD_GOOGLE_REMOVE_ORDER)) { // 消耗订单
				this.consumePurchases(params);
			}  else if(command.equals(CMD_GOOGLE_GET_UNDO_ORDER)){
				undealedOrder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Success replies "0\n" plus the first "@@@"-separated part of the response. Failure replies
	 * "1\n" plus the response, or "loginerror" if it is null. Other codes send nothing.
	 */
	private void login() {		
		
		fb.login(authButton, new FacebookLoginCallBack() {
			
			@Override
			public void facebookLoginCallBack(int code, String response) {
				Log.e("facebook","call back:"+response);
				if(code == fb.FACEBOOK_LOGIN_OK){
					String[] result = response.split("@@@");
					String facebookid = result[0];
					String account = result[1];
					UnityAndroidPartnerLib.OnInvokeResult("login", "0\n" + facebookid);							
				} else if(code == fb.FACEBOOK_LOGIN_FAILED){
					if(response == null)
						response = "loginerror";
					UnityAndroidPartnerLib.OnInvokeResult("login","1\n" + response);
					Log.e(TAG, response);
				}
			}
		});
	}

	public void charge(final String itemID) {
		// The billing flow is started from the UI thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				google.charge(itemID,mContext,null,new GooglePayCallBack() {				
				@Override
				public void googlePayCallBack(int code, String result) {
					if(code == GoogleInterface.GOOGLEPALY_CHARGE_OK){
						String[] param = result.split("\n");
						String packageName = param[0];
						String purchaseData = param[1];
						String signature = param[2];
						// Unity receives "charge\n0\n" followed by the three result lines, then
						// the item ID, amount and currency, each on its own line.
						UnityAndroidPartnerLib.OnInvokeResult("charge", "0\n" + result+"\n"+itemID+"\n"+mMoney+"\n"+mMoneyCode);
					} else if(code == GoogleInterface.GOOGLEPALY_CHARGE_FAILED){
						UnityAndroidPartnerLib.OnInvokeResult("charge", "-1\n" + result);
					}
				}
			});
			}
		});		
	}
	
	/**
	 * 处理未完成的订单
	 */
	void undealedOrder(){
		String lastinfo = getPurchases();
		if (lastinfo != null) {

			String[] info = lastinfo.split("@@@");
			int size = Integer.parseInt(info[0]);
			String[] lines = info[1].split("\n");
			String packageName = lines[0];
			for (int i = 0; i < size; i++) {
				String purchase = lines[i * 2 + 1];
				String sign = lines[i * 2 + 2];
				lastinfo = packageName + "\n" + purchase + "\n" + sign;
				UnityAndroidPartnerLib.OnInvokeResult(CMD_GOOGLE_GET_UNDO_ORDER, lastinfo);
					
					Log.i(TAG, "lastinfo:" + lastinfo);
			}
			
		}
	}
	public String getPurchases(){
		return google.getPurchases(mContext);
		
	}
	
	public void consumePurchases(String productInfo){
		google.consumePurchases(productInfo);
	}
	
	/**
	 * Both billing and Facebook see every result, so each must ignore request codes it did not
	 * start.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		google.onActivityResult(requestCode, resultCode, data);
		fb.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Resume, pause and stop go only to AppsFlyer; destroy goes only to billing.
	 */
	public void onResume(){
		app.onActivityResume();
	}
	
	public void onDestroy(){
		google.onActivityDestroy();
	}
	
	public void onPause(){
		app.onActivityPause();
	}
	public void onStop(){
		app.onActivityStop();
	}
	public void currencyCode(String content){
		app.currencyCode(content);
	}
	public void CustomerUserId(String accountid){
		app.CustomerUserId(accountid);
	}
	public void trackEvent(String eventName,String content){
		app.trackEvent(eventName, content);
	}
	public boolean isLogin() {
		return fb.isLogin();
	}
	public void sendText(String content,String url) {
		 fb.fbSendText(content,url);
	}

	Bundle mBundle;
	Activity mContext;
	Button btn1;
	public LoginButton authButton;
	/**
	 * Set by the charge command and read later by the billing callback.
	 */
	String mMoney;
	String mMoneyCode;
	public GoogleInterface google;
	AppsflyerInterface app;
	FacebookInterface fb;
	
	/**
	 * InvokeCmd matches these with equals, so Unity must send exactly these strings; the event
	 * names also go to AppsFlyer unchanged.
	 */
	public static final String CMD_GOOGLE_REMOVE_ORDER = "remove_order";
	public static final String CMD_GOOGLE_GET_UNDO_ORDER = "get_undo_order";
	public static final String EVENT_AF_LEVEL_ACHIEVED = "af_level_achieved";
	public static final String EVENT_AF_PURCHASE = "af_purchase";
	public static final String ENENT_AF_COMPLETE_REGISTRATION = "af_complete_registration";
	public static final String ENENT_AF_START_CLENT = "af_start_clent";
	public static final String ENENT_AF_START_CHOOSE_ROLE = "af_start_choose_role";
	public static final String ENENT_AF_GET_REWARD = "af_get_reward";
	public static final String ENENT_AF_LOGIN = "af_login";
	public static final String ENENT_AF_FACEBOOK_LOGIN = "fb_login";
	
    final String Dev_Key = "YOUR_APPSFLYER_DEV_KEY";
}
