/*
 * Binds to the Google Play In-app Billing v3 service and exposes its calls as static methods that
 * share one connection. The constructor records the application context and package name, and init
 * binds the service. ready becomes true only after onServiceConnected confirms billing support, so
 * purchase, getPurchases and consumePurchases fail or return empty results before then. purchase
 * launches the buy flow with REQUEST_CODE, and the result comes back through handleActivityResult,
 * which reports to GoogleInterface.gpCallback. dispose unbinds the service and clears ready.
 */
package com.tordetix.paysdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;

public class IabHelperV3 {
	
	/**
	 * These fields are static and shared by all instances, so building a second helper replaces
	 * the context that every static method uses.
	 */
	static Context mContext;
	/**
	 * Set to true only in onServiceConnected, after isBillingSupported returns OK; dispose sets it
	 * back to false.
	 */
	static boolean ready = false;
	static ServiceConnection mServiceConn;
	static IInAppBillingService mService;
	public static String packageName = null;
	String mSignatureBase64 = null;
	
	public static final int IABHELPER_ERROR_BASE = -1000;
	/**
	 * Equals -1001.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = IABHELPER_ERROR_BASE - 1;
	
	public static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Passed to startIntentSenderForResult and matched in handleActivityResult, so results from
	 * this buy flow can be told apart from other activity results.
	 */
	public static final int REQUEST_CODE = 10301;
	
	public static final int BILLING_API_VERSION = 3;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	
	public static final int EVENT_CHARGE_OK = 30011;
	public static final int EVENT_CHARGE_FAILED = 30012;
	
	public static final String CMD_GOOGLEPLAY_GETPURCHASE = "getpurchase";
	
	
	
	public IabHelperV3(Context ctx, String base64PublicKey)
	{
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
		packageName = mContext.getPackageName();
	}
	
	public static boolean isReady(){
		return ready;
	}
	
	public void init()
	{
		// Calls made after a successful bind do nothing. Before that, any earlier connection is
		// unbound and replaced, so repeated calls never leave two bindings.
		if(!ready)
		{
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			// Binds only if some service in the Play Store package answers the billing intent;
			// otherwise it only logs and ready stays false.
			if(!mContext.getPackageManager().queryIntentServices(serviceIntent,0).isEmpty())
			{
				if(mServiceConn != null)
				{
					mContext.unbindService(mServiceConn);
				}
				
				mServiceConn =  new ServiceConnection(){
			     public void onServiceDisconnected(ComponentName name){
			    	 mService = null;
			     }
			     
			     public void onServiceConnected(ComponentName name, IBinder service){
			    	 mService = IInAppBillingService.Stub.asInterface(service);
			    	 try{
				    	 // Any response other than OK leaves ready false, so every later call
				    	 // fails as not ready.
				    	 int response = mService.isBillingSupported(BILLING_API_VERSION, packageName, ITEM_TYPE_INAPP);
				    	 Log.e("google", "response + " + response);
				    	 if(response != BILLING_RESPONSE_RESULT_OK)
				    	 {
				    		 Log.e("IabHelper", "In-app billing version 3 is not supported for " + packageName);
				    	 }
				    	 else
				    	 {
				    		 Log.d("IabHelper", "In-app billing version 3 supported for " + packageName);
				    		 ready=true;
				    	 }
			    	 }catch(RemoteException e){
			    		 e.printStackTrace();
			    	 }
			    	
			     }
			};
			mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
			}
			else
			{
				Log.e("IabHelper", "Billing service unavailable on device.");
			}
		}
	}
	
	public static void dispose(){
		ready = false;
		if(mServiceConn != null)
		{
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
			mService = null;
		}
	}
	
	/**
	 * Every outcome except a launched buy flow reports GOOGLEPALY_CHARGE_FAILED to
	 * GoogleInterface.gpCallback, so that field must be set first, as GoogleInterface.charge does.
	 * A launched flow finishes in handleActivityResult.
	 */
	public static void purchase(Activity act, String sku, String extraData)
	{
		Log.e("google", "purchase start");
		try {
			if(!ready)
			{        
				GoogleInterface.gpCallback.googlePayCallBack(GoogleInterface.GOOGLEPALY_CHARGE_FAILED, "GooglePlay service is not ready.");        
				Log.e("google", "GooglePlay service is not ready.");    
				} 
			else 
			{  
				Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);         
				// The code is read as an Object and parsed through String.valueOf, so both an
				// Integer and a Long value in the bundle parse.
				int response = Integer.parseInt(String.valueOf(buyIntentBundle.get("RESPONSE_CODE")));
				Log.e("google", "response = " + response);
				if (response != BILLING_RESPONSE_RESULT_OK){          
					GoogleInterface.gpCallback.googlePayCallBack(GoogleInterface.GOOGLEPALY_CHARGE_FAILED, "Can't initialize purchase. (response=" + response + ")");
				} else {          
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");           
					act.startIntentSenderForResult(pendingIntent.getIntentSender(),  REQUEST_CODE, new Intent(), 0, 0, 0);        
				}  
			}
		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
			GoogleInterface.gpCallback.googlePayCallBack(GoogleInterface.GOOGLEPALY_CHARGE_FAILED, "Can't send purchase request.");
		}
	}
	
	/**
	 * Each entry is {purchase JSON, signature}. When the service is not ready the vector is empty.
	 * A non-OK response, missing keys or an exception return whatever was collected from earlier
	 * pages.
	 */
	public static Vector<String[]> getPurchases() 
	{
		Vector<String[]> order = new Vector<String[]>();
		String continueToken = null;
		if(!ready)
		{
			Log.e("getPurchases", "GooglePlay service is not ready.");
		}
		else
		{
			try
			{
				// Page through owned items until no continuation token is returned
				do {  
					Bundle ownedItems = mService.getPurchases( BILLING_API_VERSION, packageName, ITEM_TYPE_INAPP, continueToken);    
					
					int response = ownedItems.getInt("RESPONSE_CODE");   
					if (response != BILLING_RESPONSE_RESULT_OK){      
						return order;    
					}    
					
					if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")){      
						Log.e("IabeHelperV3", "Bundle returned from getPurchases() doesn't contain required fields.");      
						return order;   
					}    
					   
					ArrayList<String> purchaseData = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");    
					ArrayList<String> signature = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");    
					   
					// Data and signatures are paired by index, which relies on the two lists
					// having the same length.
					for (int i=0; i<purchaseData.size(); ++i){      
						String data = purchaseData.get(i);      
						String sig = signature.get(i);      
						order.addElement(new String[]{data,sig});    
					}    
					
					if (!ownedItems.containsKey("INAPP_CONTINUATION_TOKEN")) {      
						return order;    
					}
					continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");  
				} while (true);
			}
			catch(Exception e)
			{
				
			}
		}
		return order;
	}
	
	/**
	 * Returns 1 only when the service reports OK. It returns 0 when the service is not ready, when
	 * the JSON has no purchaseToken, or when the call fails.
	 */
	public static int consumePurchases(String purchaseData)
	{
		int result = 0;
		if(!ready)
		{
			Log.e("consumePurchases", "GooglePlay service is not ready.");
		}
		else
		{
			try
			{
				JSONObject purchaseJSON = new JSONObject(purchaseData);
		    	String strToken = purchaseJSON.getString("purchaseToken");
				int iResult = mService.consumePurchase(BILLING_API_VERSION, packageName, strToken);
				if(iResult  == BILLING_RESPONSE_RESULT_OK)
				{
					Log.e("IabHelper", "consumePurchases result OK!");
					result = 1;
				}
				else
				{
					Log.e("IabHelper", "consumePurchases failure with error code " + iResult);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns true for REQUEST_CODE whatever the outcome, so the caller can tell that this helper
	 * handled the result. A success reports "package\ndata\nsignature" with GOOGLEPALY_CHARGE_OK;
	 * every other branch reports a failure message.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean back = false;
		if(requestCode == REQUEST_CODE){
			back = true;
			if (data == null) {
				GoogleInterface.gpCallback.googlePayCallBack(GoogleInterface.GOOGLEPALY_CHARGE_FAILED, "Null data in IAB result.");
			} else {
			
				int responseCode = Integer.parseInt(String.valueOf(data.getExtras().get("RESPONSE_CODE")));
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
				// Both the activity result and the billing response code must be OK. RESULT_OK
				// with any other response code falls to the generic purchase-problem branch.
				if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {	
					if(purchaseData != null && dataSignature != null)
					{	
						GoogleInterface.gpCallback.googlePayCallBack(GoogleInterface.GOOGLEPALY_CHARGE_OK, GoogleInterface.act.getApplicationContext().getPackageName() + "\n" + purchaseData + "\n" + dataSignature);
					}
					else
					{
						GoogleInterface.gpCallback.googlePayCallBack(GoogleInterface.GOOGLEPALY_CHARGE_FAILED, "Null purchase data or signature data.");
					}  
				} 
				else if (resultCode == Activity.RESULT_OK) {
					GoogleInterface.gpCallback.googlePayCallBack(GoogleInterface.GOOGLEPALY_CHARGE_FAILED, "Problem purchashing item.");
				} 
				else if (resultCode == Activity.RESULT_CANCELED) {
					GoogleInterface.gpCallback.googlePayCallBack(GoogleInterface.GOOGLEPALY_CHARGE_FAILED, "User canceled.");
				} 
				else { 
					GoogleInterface.gpCallback.googlePayCallBack(GoogleInterface.GOOGLEPALY_CHARGE_FAILED, String.valueOf(resultCode));
				}
			}
		}
		return back;
	}
	
	
		
}
