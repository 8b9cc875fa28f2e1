/*
 * Unity host activity that creates the partner bridge and registers it as the static target for
 * Unity commands. It forwards activity results and lifecycle callbacks to the bridge.
 */
package com.android.android2unity;

import android.content.Intent;
import android.os.Bundle;

import com.tordetix.lop.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	GoogleInterfaceUnity googleIns;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		googleIns = new GoogleInterfaceUnity();
		googleIns.SetBundle(savedInstanceState);
		// Until this assignment, UnityAndroidPartnerLib.InvokeCmd has no target; its call throws,
		// and the exception is caught and logged.
		UnityAndroidPartnerLib.s_partnerInstance = googleIns;
		googleIns.Init(this);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base Unity activity handles the result first, then the bridge.
		googleIns.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		googleIns.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		googleIns.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		googleIns.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		googleIns.onStop();
	}
}
