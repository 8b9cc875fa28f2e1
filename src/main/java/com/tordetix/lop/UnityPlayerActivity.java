/*
 * Hosts the Unity game in a plain activity; mUnityPlayer is protected so subclasses can reach it,
 * and it stays null until onCreate has run super.onCreate and built the player.
 */
package com.tordetix.lop;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that hosts the Unity player: it creates the player for itself and shows it.
 */
public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}
}
