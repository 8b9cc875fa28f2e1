/*
 * Posts a text status to Twitter through twitter4j, signing the user in with OAuth first when no
 * access token is stored in AppPrefs. onActivityCreate must build the client before sendText is
 * used. Without a token, a request token is fetched in the background and WebsiteActivity is
 * started for the authentication page; its result comes back through onActivityResult, where the
 * verifier is exchanged for an access token, which is saved before the pending text is posted. A
 * 401 reply to a post clears the token and restarts sign-in. Outcomes are only logged, tagged with
 * the event codes.
 */
package com.tordetix.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.tordetix.twitter.WebsiteActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterInterface {
	
	/**
	 * These event codes appear only inside log messages in this class.
	 */
	public static final int EVENT_MULTI_PLATFORM_LOGIN_OK	 = 30015;
	public static final int EVENT_MULTI_PLATFORM_LOGIN_FAILED			 = 30016;
	public static final int EVENT_MULTI_PLATFORM_SHARE_OK	 = 30017;
	public static final int EVENT_MULTI_PLATFORM_SHARE_FAILED			 = 30018;

	public static final int PLATFORMINDEX_TWITTER = 2;//推特平台编号
	public static final String PLATFORM_INDEX = "platform:index";//平台编号
	public Activity activity;
	 /**
	  * Static, so constructing another instance overwrites the credentials and callback for every
	  * instance.
	  */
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
	/**
	 * Held so a post requested before sign-in can be sent once GetOAuthAccessTokenTask gets the
	 * access token.
	 */
	public String text;

	public TwitterInterface(Activity activity_,String CONSUMER_KEY_,String CONSUMER_SECRET_,String CALLBACK_)
	{
		activity = activity_;
		CONSUMER_KEY = CONSUMER_KEY_;
		CONSUMER_SECRET = CONSUMER_SECRET_;
		CALLBACK = CALLBACK_;
		mPrefs = new AppPrefs(activity);
	}
	public void onActivityCreate()
	{
		initializeTwitter();
	}

	/**
	 * Only results for REQ_TWITTER are handled; the verifier from WebsiteActivity is exchanged
	 * against mRequestToken, which GetOAuthRequestTokenTask must already have set.
	 */
	public void onActivityResult(int requestCode, final int resultCode,final Intent data,final Activity current)
	{
		if (requestCode != REQ_TWITTER)
			return;
		if (resultCode == Activity.RESULT_OK) {
			new GetOAuthAccessTokenTask().execute(data.getStringExtra(OAUTH_VERIFIER));
		} else {
			Log.e("twitter", EVENT_MULTI_PLATFORM_LOGIN_FAILED + " login canceled");
		}
	}
	public void setText(String text)
	{
		this.text = text;
	}
	public String getText()
	{
		return text;
	}

	/**
	 * With a stored token the text is posted at once; otherwise sign-in starts and the text is
	 * posted after the token is stored.
	 */
	public void sendText(String text)
	{
		setText(text);
		if (mPrefs.getAccessToken() != null) {
			new UpdateTwitterStatus().execute(text);
		} else {
			new GetOAuthRequestTokenTask().execute();
		}
	}

	/**
	 * Every task uses mTwitter, so this must run before sendText; attaching a stored token lets
	 * posting skip the browser sign-in.
	 */
	private void initializeTwitter() {
		mTwitter = new TwitterFactory().getInstance();
		mTwitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		if (mPrefs.getAccessToken() != null) {
			mTwitter.setOAuthAccessToken(new AccessToken(mPrefs.getAccessToken(), mPrefs.getAccessTokenSecret()));
		}
	}

	private class GetOAuthRequestTokenTask extends
			AsyncTask<Void, Void, RequestToken> {

		private GetOAuthRequestTokenTask() {
		}

		@Override
		protected void onPreExecute() {
			Log.d("twitter", "getting the request token");
		}

		@Override
		protected RequestToken doInBackground(Void... empty) {
			try {
				return mTwitter.getOAuthRequestToken(CALLBACK);
			} catch (TwitterException e) {
				Log.e("twitter", "request token failed", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(RequestToken result) {
			// Assigned before the null check, so a failed request also clears any earlier request
			// token.
			mRequestToken = result;
			if (result == null) {
				Log.e("twitter", EVENT_MULTI_PLATFORM_LOGIN_FAILED + " no request token");
				return;
			}
			// WebsiteActivity opens the authentication URL and reports back to onActivityResult
			// under request code REQ_TWITTER.
			Intent intent = new Intent(activity, WebsiteActivity.class);
			intent.putExtra(AUTHENTICATION_URL, result.getAuthenticationURL());
			activity.startActivityForResult(intent, REQ_TWITTER);
		}
	}

	private class GetOAuthAccessTokenTask extends
			AsyncTask<String, Void, AccessToken> {

		private GetOAuthAccessTokenTask() {
		}

		@Override
		protected void onPreExecute() {
			Log.d("twitter", "getting the access token");
		}

		@Override
		protected AccessToken doInBackground(String... verifier) {
			try {
				return mTwitter.getOAuthAccessToken(mRequestToken, verifier[0]);
			} catch (TwitterException e) {
				Log.e("twitter", "access token failed", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(AccessToken accessToken) {
			if (accessToken == null) {
				Log.e("twitter", EVENT_MULTI_PLATFORM_LOGIN_FAILED + " no access token");
				return;
			}
			// Saved to AppPrefs so later sendText calls and initializeTwitter skip sign-in; the
			// text held from sendText is then posted.
			mPrefs.storeAccessToken(accessToken.getToken(), accessToken.getTokenSecret());
			Log.i("twitter", EVENT_MULTI_PLATFORM_LOGIN_OK + " signed in");
			new UpdateTwitterStatus().execute(text);
		}
	}
	private class UpdateTwitterStatus extends
		AsyncTask<String, Void, twitter4j.Status> {

		/**
		 * Set on the background thread and read in onPostExecute when no status came back.
		 */
		private TwitterException error;

		private UpdateTwitterStatus() {
		}

		@Override
		protected void onPreExecute() {
			Log.d("twitter", "posting the status");
		}

		@Override
		protected twitter4j.Status doInBackground(String... body) {
			try {
				return mTwitter.updateStatus(body[0]);
			} catch (TwitterException e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(final twitter4j.Status status) {
			if (status != null) {
				Log.i("twitter", EVENT_MULTI_PLATFORM_SHARE_OK + " posted " + status.getText());
			} else if (error.getStatusCode() == 401) {
				reOAuth();
			} else if (error.getErrorCode() == ERROR_CODE_STATUS_DUPLICATE) {
				Log.e("twitter", EVENT_MULTI_PLATFORM_SHARE_FAILED + " duplicate status");
			} else {
				Log.e("twitter", EVENT_MULTI_PLATFORM_SHARE_FAILED + " " + error.getMessage());
			}
		}
		}
    /**
     * Clears the saved token and rebuilds the client without it before asking for a new request
     * token; since the access-token task posts text on success, the pending text is sent again
     * after the new sign-in.
     */
    private void reOAuth(){
    	mPrefs.clearAccessToken();
    	initializeTwitter();
    	new GetOAuthRequestTokenTask().execute();
    }

}
