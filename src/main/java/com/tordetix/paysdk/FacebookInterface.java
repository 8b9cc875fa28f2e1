/*
 * Handles Facebook login and link sharing for one activity through the Facebook SDK.
 * onActivityCreate initialises the SDK, creates one CallbackManager and registers both the login
 * callback and the share dialog on it. onActivityResult must pass activity results to that
 * manager, or neither callback fires. login stores the listener flc that the login callback
 * reports to, then clicks the supplied LoginButton. A successful login reports "userid@@@token";
 * cancel and error both report FACEBOOK_LOGIN_FAILED with a message.
 */
package com.tordetix.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tordetix.callback.FacebookLoginCallBack;

public class FacebookInterface {

	public final int FACEBOOK_LOGIN_OK = 0;
	public final int FACEBOOK_LOGIN_FAILED = 1;
	public final int FACEBOOK_SHARE_OK = 103;
	public final int FACEBOOK_SHARE_FAILED = 104;

	public final int EVENT_MULTI_PLATFORM_IS_LOGIN_OK = 105;
	public final int EVENT_MULTI_PLATFORM_IS_LOGIN_FAILED = 106;

	String userid;
	private Activity act;
	private CallbackManager callbackManager;
	private Context context;
	private ShareDialog shareDialog;
	public LoginButton authButton;

	public FacebookLoginCallBack flc;

	/**
	 * This must run before login, fbSendText or onActivityResult, because those methods use
	 * callbackManager, act and shareDialog, which are set here.
	 */
	public void onActivityCreate(Activity act) {
		context = act;
		this.act = act;

		FacebookSdk.sdkInitialize(this.context);
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						AccessToken accessToken = loginResult.getAccessToken();
						userid = accessToken.getUserId();
						String token = accessToken.getToken();
						// flc must already have been set by login. The result joins the user ID
						// and the token with "@@@", so user "123" with token "abc" gives
						// "123@@@abc".
						flc.facebookLoginCallBack(FACEBOOK_LOGIN_OK, userid
								+ "@@@" + token);
						Log.e("facebook", userid);
					}

					@Override
					public void onCancel() {
						System.out.println("11111");
						flc.facebookLoginCallBack(FACEBOOK_LOGIN_FAILED,
								"closed login");
						Log.e("facebook", "cancel");
					}

					@Override
					public void onError(FacebookException exception) {
						System.out.println("111111");
						flc.facebookLoginCallBack(FACEBOOK_LOGIN_FAILED,
								exception.toString());
						Log.e("facebook", exception.toString());
					}
				});

		shareDialog = new ShareDialog(act);
		shareDialog.registerCallback(callbackManager, shareCallback);
	}

	/**
	 * The click uses the authButton argument, not the field of the same name. flc is stored before
	 * the click so that the registered login callback has a listener to report to.
	 */
	public void login(LoginButton authButton, FacebookLoginCallBack flc) {
		Log.e("facebook", "multiPlatformSharing_init");
		this.flc = flc;
		try {
			this.act.getPackageManager().getApplicationInfo(
					"com.facebook.katana", 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Without the Facebook app installed, drop any stale session before logging in
			if (isLogin())
				LoginManager.getInstance().logOut();
		}

		authButton.performClick();
		
	}

	/**
	 * link must parse as a URI. The share outcome goes only to shareCallback, which logs it and
	 * reports nothing to flc.
	 */
	public void fbSendText(String content, String link) {
		ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
				.setContentDescription(content)
				.setContentUrl(Uri.parse(link)).build();
		shareDialog.show(shareLinkContent);
	}

	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onCancel() {
			Log.e("facebook", "Canceled");
		}

		@Override
		public void onError(FacebookException error) {
			Log.e("facebook", String.format("Error: %s", error.toString()));
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			Log.d("facebook", "share Success!");
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * True whenever the SDK holds a current access token; the token's expiry is not checked here.
	 */
	public boolean isLogin() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token != null) {
			return true;
		} else {
			return false;
		}
	}

}
