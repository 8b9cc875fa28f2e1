/*
 * Static bridge called from Unity that keeps WebViewDialog instances in a map keyed by a
 * caller-chosen name and forwards each call to the named dialog on the Unity activity's UI thread.
 * A caller creates a dialog with its bounds, sets style and URL, then shows it; style setters take
 * effect at the next show. Closing a dialog removes its entry through removeDialog.
 */
package com.ixnetec.webview;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class WebViewPlugin {

	/**
	 * Read and written only inside runnables run on the UI thread, so all map access happens on
	 * one thread.
	 */
	private static HashMap<String, WebViewDialog> webs = new HashMap<String, WebViewDialog>();
	private static String LOG_TAG = "WebView";	
			
	protected static Activity getUnityActivity() {
		return UnityPlayer.currentActivity;
	}
	
	/**
	 * runOnUiThread runs the task at once when called on the UI thread and queues it otherwise;
	 * only exceptions raised while handing the task over are logged here.
	 */
	protected static void runSafe(Runnable run){
		try{
			getUnityActivity().runOnUiThread(run);
		}
		catch(Exception e){
			Log.e(LOG_TAG,e.getMessage(), e );
		}
	}

	protected static WebViewDialog dlg(String name){
		return webs.get(name);
	}

	public static void create(final String name, final int x, final int y, final int width, final int height) {
		runSafe(new Runnable(){
		    public void run(){
		    	WebViewDialog dlg = new WebViewDialog(getUnityActivity(),name);	
				dlg.setBounds(x,y,width, height);			
				// Reusing a name closes the earlier dialog before its entry is replaced.
				if (dlg(name) != null) dlg(name).close();
				// Because close runs on the UI thread, its removeDialog call executes inline, so
				// the old entry is already gone when put stores the new dialog under the same
				// name.
				webs.put(name, dlg);
		    }
		});
	}
	
	public static void loadURL(final String name, final String url) {
		runSafe(new Runnable() {
			public void run() {
				dlg(name).loadURL(url);
			}
		});
	}
	
	public static void show(final String name) {
		runSafe(new Runnable() {
			public void run() {
				dlg(name).show();
			}
		});
	}

	public static void close(final String name) {
		runSafe(new Runnable() {
			public void run() {
				dlg(name).close();
			}
		});
	}
	
	public static void setBackgroundColor(final String name, final int color) {
		runSafe(new Runnable() {
			public void run() {
				dlg(name).setBackgroundColor(color);
			}
		});
	}
	public static void setCloseButtonColor(final String name, final int closeButtonColor) {
		runSafe(new Runnable() {
			public void run() {
				dlg(name).setCloseButtonColor(closeButtonColor);
			}
		});
	}

	public static void setCloseButtonTextColor(final String name, final int closeButtonTextColor) {
		runSafe(new Runnable() {
			public void run() {
				dlg(name).setCloseButtonTextColor(closeButtonTextColor);
			}
		});
	}

	public static void setLoadingTextColor(final String name, final int loadingTextColor) {
		runSafe(new Runnable() {
			public void run() {
				dlg(name).setLoadingTextColor(loadingTextColor);
			}
		});
	}

	public static void setCloseButtonText(final String name, final String text) {
		runSafe(new Runnable() {
			public void run() {
				dlg(name).setCloseButtonText(text);
			}
		});
	}
	
	public static void setLoadingText(final String name, final String text) {
		runSafe(new Runnable() {
			public void run() {
				dlg(name).setLoadingText(text);
			}
		});
	}
	
	public static void removeDialog(final String name){
		runSafe(new Runnable() {
			public void run() {
				webs.remove(name);
			}
		});
	}
}
