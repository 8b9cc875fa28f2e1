/*
 * Runs TwitterInterface against a TwitterServer started once for the class, with twitter4j's REST
 * and OAuth URLs pointed at it through system properties. AsyncTask work runs at once on the
 * calling thread, while results posted to the main looper wait until a test idles it.
 * approveSignIn plays the player's part on WebsiteActivity's page and passes the result back by
 * hand.
 */
package com.tordetix.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.android.android2unity.MainActivity;
import com.tordetix.twitter.WebsiteActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import twitterserver.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterInterfaceTest {
	static TwitterServer server;
	Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	TwitterInterface twitter = new TwitterInterface(activity, "consumer-key", "consumer-secret", "lop://twitter");

	@BeforeClass
	public static void startServer() throws Exception {
		server = new TwitterServer();
		// These are set in @BeforeClass, before any TwitterInterface is built, so twitter4j reads
		// these URLs when it builds its configuration.
		System.setProperty("twitter4j.restBaseURL", server.url() + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", server.url() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", server.url() + "oauth/access_token");
		System.setProperty("twitter4j.oauth.authenticationURL", server.url() + "oauth/authenticate");
	}

	@Before
	public void runTasksInPlace() {
		// Replaces AsyncTask's executor with one that runs each task inline on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The player approves on the page that WebsiteActivity shows; its result goes back to TwitterInterface. */
	void approveSignIn() throws Exception {
		// Idling lets the sign-in that sendText began start WebsiteActivity for result.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WebsiteActivity.class.getName(), started.intent.getComponent().getClassName());
		WebsiteActivity website = Robolectric.buildActivity(WebsiteActivity.class, started.intent).setup().get();
		WebView page = (WebView) shadowOf(website).getContentView();
		// The test fetches the page itself with redirects turned off, then hands the redirect's
		// Location to the page's WebViewClient as if the WebView had navigated there.
		HttpURLConnection approval = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		approval.setInstanceFollowRedirects(false);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, approval.getHeaderField("Location"));
		// The finished WebsiteActivity's result is passed to TwitterInterface by hand, with the
		// request code it was started under.
		twitter.onActivityResult(started.requestCode, shadowOf(website).getResultCode(), shadowOf(website).getResultIntent(), activity);
		// A second idle lets the token exchange and the post finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signsInPostsAndDoesNotPostADuplicate() throws Exception {
		twitter.onActivityCreate();
		twitter.sendText("Reached level 5");
		approveSignIn();
		// A snapshot, so the later comparison shows that the repeated text added nothing.
		List<String> posted = List.copyOf(server.statuses);
		assertEquals("Reached level 5", posted.get(posted.size() - 1));
		String token = new AppPrefs(activity).getAccessToken();

		twitter.sendText("Reached level 5");
		shadowOf(Looper.getMainLooper()).idle();
		// The identical text posts nothing new, keeps the stored token and starts no further
		// sign-in.
		assertEquals(posted, server.statuses);
		assertEquals(token, new AppPrefs(activity).getAccessToken());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void rejectedTokenLeadsToANewSignIn() throws Exception {
		// The server never issued this token, so the post fails; TwitterInterface then signs in
		// again and stores a fresh token.
		new AppPrefs(activity).storeAccessToken("not-issued", "secret");
		twitter.onActivityCreate();
		twitter.sendText("Beat the boss");
		approveSignIn();
		assertEquals("Beat the boss", server.statuses.get(server.statuses.size() - 1));
		assertNotEquals("not-issued", new AppPrefs(activity).getAccessToken());
	}
}
