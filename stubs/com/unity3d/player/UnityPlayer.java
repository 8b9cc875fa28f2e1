// Stand-in for the Unity engine's player view: the engine itself is not part of this project.
// It keeps the activity that created it and logs each message sent to the game (tag "Unity").
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + " " + method + " " + message);
	}
}
