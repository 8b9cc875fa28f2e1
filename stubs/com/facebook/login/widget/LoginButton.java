// Stand-in for the Facebook SDK's login button: a click logs in with its read permissions.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
	private List<String> permissions = new ArrayList<String>();

	public LoginButton(Context context) {
		super(context);
		setOnClickListener(v -> LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), permissions));
	}

	public void setReadPermissions(List<String> permissions) {
		this.permissions = permissions;
	}
}
