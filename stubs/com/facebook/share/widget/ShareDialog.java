// Stand-in for the Facebook SDK's share dialog (no Facebook service here): show starts a share
// screen for result with "description" and "url" extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public static final int REQUEST_CODE = 4002;
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.register(REQUEST_CODE, callback, data -> new Sharer.Result());
	}

	public void show(ShareLinkContent content) {
		activity.startActivityForResult(new Intent("com.facebook.SHARE")
				.putExtra("description", content.getContentDescription())
				.putExtra("url", String.valueOf(content.getContentUrl())), REQUEST_CODE);
	}
}
