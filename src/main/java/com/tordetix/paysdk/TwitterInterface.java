package com.tordetix.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Holds the Twitter OAuth state for one activity. The key, secret and callback are static, so
 * every instance shares whichever values were set last.
 */
public class TwitterInterface {
	
	/**
	 * The event codes form the consecutive range 30015 to 30018: login ok, login failed, share ok
	 * and share failed.
	 */
	public static final int EVENT_MULTI_PLATFORM_LOGIN_OK	 = 30015;
	public static final int EVENT_MULTI_PLATFORM_LOGIN_FAILED			 = 30016;
	public static final int EVENT_MULTI_PLATFORM_SHARE_OK	 = 30017;
	public static final int EVENT_MULTI_PLATFORM_SHARE_FAILED			 = 30018;

	public static final int PLATFORMINDEX_TWITTER = 2;//推特平台编号
	public static final String PLATFORM_INDEX = "platform:index";//平台编号
	public Activity activity;
	 public static String CONSUMER_KEY;
	 public static String CONSUMER_SECRET;
	 public static String CALLBACK;
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private AppPrefs mPrefs;
	public static final String OAUTH_VERIFIER = "oauth_verifier";
	public static final String AUTHENTICATION_URL = "authentication_url";
	private static final int REQ_TWITTER = 1;
	
	private static final int ERROR_CODE_STATUS_DUPLICATE = 187;

	private static final String encoding = "UTF-8";
	public String text;

	public TwitterInterface(Activity activity_,String CONSUMER_KEY_,String CONSUMER_SECRET_,String CALLBACK_)
	{
		throw new Error("Unresolved compilation problems: \n\tThe import com.tordetix.twitter cannot be resolved\n\tWebsiteActivity cannot be resolved to a type\n");
	}
	public void onActivityCreate()
	{
		throw new Error("Unresolved compilation problem: \n");
	}

	public void onActivityResult(int requestCode, final int resultCode,final Intent data,final Activity current)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	public void setText(String a)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	public String getText()
	{
		throw new Error("Unresolved compilation problem: \n");
	}

	public void sendText(String text)
	{
		throw new Error("Unresolved compilation problem: \n");
	}

	private void initializeTwitter() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Type arguments mean no input and no progress. The RequestToken from doInBackground, which
	 * runs off the UI thread, reaches onPostExecute on the UI thread.
	 */
	private class GetOAuthRequestTokenTask extends
			AsyncTask<Void, Void, RequestToken> {

		private GetOAuthRequestTokenTask() {
			throw new Error("Unresolved compilation problems: \n\tThe import com.tordetix.twitter cannot be resolved\n\tWebsiteActivity cannot be resolved to a type\n");
		}

		@Override
		protected void onPreExecute() {
			throw new Error("Unresolved compilation problem: \n");
		}

		@Override
		protected RequestToken doInBackground(Void... empty) {
			throw new Error("Unresolved compilation problem: \n");
		}

		@Override
		protected void onPostExecute(RequestToken result) {
			throw new Error("Unresolved compilation problem: \n\tWebsiteActivity cannot be resolved to a type\n");
		}
	}

	/**
	 * Takes the verifier string as input. The resulting AccessToken reaches onPostExecute on the
	 * UI thread.
	 */
	private class GetOAuthAccessTokenTask extends
			AsyncTask<String, Void, AccessToken> {

		private GetOAuthAccessTokenTask() {
			throw new Error("Unresolved compilation problems: \n\tThe import com.tordetix.twitter cannot be resolved\n\tWebsiteActivity cannot be resolved to a type\n");
		}

		@Override
		protected void onPreExecute() {
			throw new Error("Unresolved compilation problem: \n");
		}

		@Override
		protected AccessToken doInBackground(String... verifier) {
			throw new Error("Unresolved compilation problem: \n");
		}

		@Override
		protected void onPostExecute(AccessToken accessToken) {
			throw new Error("Unresolved compilation problem: \n");
		}
	}
	/**
	 * twitter4j.Status is spelled out because inside an AsyncTask subclass the bare name Status
	 * resolves to the inherited AsyncTask.Status enum.
	 */
	private class UpdateTwitterStatus extends
		AsyncTask<String, Void, twitter4j.Status> {

		private UpdateTwitterStatus() {
			throw new Error("Unresolved compilation problems: \n\tThe import com.tordetix.twitter cannot be resolved\n\tWebsiteActivity cannot be resolved to a type\n");
		}

		@Override
		protected void onPreExecute() {
			throw new Error("Unresolved compilation problem: \n");
		}

		@Override
		protected twitter4j.Status doInBackground(String... body) {
			throw new Error("Unresolved compilation problem: \n");
		}

		@Override
		protected void onPostExecute(final twitter4j.Status status) {
			throw new Error("Unresolved compilation problem: \n");
		}
		}
    private void reOAuth(){
    	throw new Error("Unresolved compilation problem: \n");
    }

}
