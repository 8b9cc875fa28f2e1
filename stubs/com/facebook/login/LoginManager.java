// Stand-in for the Facebook SDK's sign-in manager (no Facebook service here): logging in starts a
// sign-in screen for result; RESULT_OK with "user_id" and "token" extras signs that user in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final int REQUEST_CODE = 4001;
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.register(REQUEST_CODE, callback, data -> {
			AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"));
			AccessToken.setCurrentAccessToken(token);
			return new LoginResult(token);
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		// Starts an implicit com.facebook.LOGIN intent under code 4001; the Facebook SDK starts
		// its own login activity with its own request code.
		activity.startActivityForResult(new Intent("com.facebook.LOGIN")
				.putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
