/*
 * Static bridge between Unity and the partner code. InvokeCmd forwards Unity commands to
 * s_partnerInstance, and OnInvokeResult sends replies back through UnitySendMessage, by default to
 * method OnInvokeResult on object "GameMain". Dialog and toast helpers post their work to the UI
 * thread. The remaining helpers describe the device.
 */
package com.android.android2unity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class UnityAndroidPartnerLib {
	public static PartnerInvokeInteface s_partnerInstance = null;
	public static void InvokeCmd(String command, String params) {
		try {
			// A null s_partnerInstance throws here and is logged, so commands sent before
			// registration are lost.
			s_partnerInstance.InvokeCmd(command, params);
		} catch (Exception e) {
			e.printStackTrace();
			PrintLog("InvokeCmd error cmd:" + command + " " + e.toString());
		}
	}

	public static void PrintLog(String message) {
		System.out.println("UnityAndroidPartnerLib " + message);
	}
	public static void ShowDialog(final String mTitle,final String mContent)
	{
		  // Posts to the UI thread, where the dialog is built and shown.
		  UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
		  public void run(){
		   AlertDialog.Builder mBuilder = new AlertDialog.Builder(
					UnityPlayer.currentActivity);
		   mBuilder.setTitle(mTitle).setMessage(mContent).setPositiveButton("确定",null);
		   mBuilder.show();
		  }
		  });
	}
	public static void SetVibrator(int mTime)
	{
	   
	    Vibrator mVibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
	    // Duration in milliseconds.
	    mVibrator.vibrate(mTime);

	}
	public static  void ShowToast(final String mContent)
	{
	  UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
	   public void run(){
	    Toast.makeText(UnityPlayer.currentActivity,mContent, Toast.LENGTH_LONG).show();
	   }
	  });
	}
	public static void OnInvokeResult(String cmd, String result) {
		// The reply is the command and the result joined by a newline, e.g. "login\n0\n12345".
		UnityPlayer.UnitySendMessage("GameMain", "OnInvokeResult", cmd + "\n"
				+ result);
	}
	
	public static void OnInvokeResult(String scripteName,String methodName, String cmd, String result) {
		UnityPlayer.UnitySendMessage(scripteName, methodName, cmd + "\n"
				+ result);
	}
	
	
	public static String getGLVersion() {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
        String ret = "1.0";
        if (featureInfos != null && featureInfos.length > 0) {
                for (FeatureInfo featureInfo : featureInfos) {
                    // Compares version strings lexicographically, keeping the greatest, starting
                    // from "1.0"; "3.0" beats "2.0" and "1.0" is returned if nothing is higher.
                    if (ret.compareTo(featureInfo.getGlEsVersion()) < 0) {
                        ret = featureInfo.getGlEsVersion();
                    }
                }
        }

        return "OpenGL" + ret;
	}
	
	public static String getModel(){
		// Builds "MODEL-RELEASE OpenGLx.y", with no space between "OpenGL" and the version.
		return String.valueOf(Build.MODEL) + "-" + Build.VERSION.RELEASE + " " + getGLVersion();
	}
	
	public static String getPackageName(){
        return UnityPlayer.currentActivity.getPackageName();
	}
}
