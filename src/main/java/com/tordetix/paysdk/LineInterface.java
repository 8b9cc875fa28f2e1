/*
 * Shares text through LINE by opening a LINE message URI from Unity's current activity; any
 * failure is only printed.
 */
package com.tordetix.paysdk;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;

public class LineInterface{

	private static final String encoding = "UTF-8";
	
	public static final int PLATFORMINDEX_LINE=3;
	
	public static final int EVENT_MULTI_PLATFORM_LOGIN_OK = 30015;
	public static final int EVENT_MULTI_PLATFORM_LOGIN_FAILED = 30016;
	public static final int EVENT_MULTI_PLATFORM_SHARE_OK = 30017;
	public static final int EVENT_MULTI_PLATFORM_SHARE_FAILED = 30018;
	
	public void sendText(String content)
	{
		try{
		// The message type and the content are each URL-encoded as UTF-8 path segments, so a space
		// in the content becomes "+".
		Uri uri = Uri.parse("http://line.me/R/msg/" + URLEncoder.encode("text", encoding)
                + "/" + URLEncoder.encode(content, encoding));
		UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
}
