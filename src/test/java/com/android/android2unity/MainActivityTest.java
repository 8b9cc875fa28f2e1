/*
 * Tests MainActivity by playing both parties around it. One is the game, which calls
 * UnityAndroidPartnerLib.InvokeCmd and receives answers that show up as log lines tagged Unity;
 * the other is Google Play billing, which bindPlay replaces with PlayStandIn. Answers read
 * "GameMain OnInvokeResult", then the command, then fields separated by newlines. The controller
 * is only built for each test: each test calls setup itself, billing tests do so after bindPlay so
 * that the service is registered before the activity is created, and tearDown takes the activity
 * through to destroy.
 */
package com.android.android2unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * PURCHASE_1 carries a developerPayload and PURCHASE_2 has none; consumePurchase matches on
	 * the purchase tokens.
	 */
	static final String PURCHASE_1 = "{\"productId\":\"gem_pack\",\"purchaseToken\":\"token-1\",\"developerPayload\":\"p1\"}";
	static final String PURCHASE_2 = "{\"productId\":\"coin_pack\",\"purchaseToken\":\"token-2\"}";

	/** The test's own Play billing service. */
	static class PlayStandIn extends IInAppBillingService.Stub {
		/**
		 * owned holds the purchase JSON that getPurchases reports; consumed records every token
		 * passed to consumePurchase, in order.
		 */
		final List<String> owned = new ArrayList<String>();
		final List<String> consumed = new ArrayList<String>();

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			// 0 is the billing API's success code, so billing reads as supported for every version
			// and type.
			return 0;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Application app = RuntimeEnvironment.getApplication();
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			// The buy intent carries the sku; when the activity launches it, the launch shows up
			// as the shadow's last intent sender request.
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0,
					new Intent("buy").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> signatures = new ArrayList<String>();
			for (String data : owned) {
				// Each signature is "sig:" plus the hashCode of its JSON, so the test can predict
				// it.
				signatures.add("sig:" + data.hashCode());
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			// Both lists get copies of owned, each holding the full JSON, so a later consume does
			// not change a bundle already returned.
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumed.add(purchaseToken);
			// The token is matched together with its quotes, so "token-1" removes PURCHASE_1 but
			// would not remove a purchase whose token is "token-10".
			owned.removeIf(data -> data.contains("\"" + purchaseToken + "\""));
			return 0;
		}
	}

	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	@After
	public void tearDown() {
		// Every test ran setup, so this pause, stop and destroy completes the lifecycle that each
		// activity began.
		controller.pause().stop().destroy();
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static String lastGameMessage() {
		List<String> messages = logs("Unity");
		// null means the game has had no answer yet, which the two-field charge check relies on.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/**
	 * Registers Play's billing service component with its BIND intent filter and makes a
	 * bindService to that component connect to play.
	 */
	PlayStandIn bindPlay() {
		PlayStandIn play = new PlayStandIn();
		Application app = RuntimeEnvironment.getApplication();
		ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addServiceIfNotPresent(service);
		pm.addIntentFilterForService(service, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		shadowOf(app).setComponentNameAndServiceForBindService(service, play);
		return play;
	}

	@Test
	public void startRegistersTheBridgeAndRunsInit() {
		MainActivity activity = controller.setup().get();
		assertSame(activity.googleIns, UnityAndroidPartnerLib.s_partnerInstance);
		// Setting up the activity alone sends the af_start_clent event.
		assertTrue(logs("AppsFlyer").contains("event af_start_clent {af_start_clent=success}"));

		UnityAndroidPartnerLib.InvokeCmd("af_level_achieved", "3");
		assertTrue(logs("AppsFlyer").contains("event af_level_achieved {af_level=3}"));
	}

	@Test
	public void loginAnswersTheFacebookIdOrTheReason() {
		ShadowActivity shadow = shadowOf(controller.setup().get());
		UnityAndroidPartnerLib.InvokeCmd("login", "");
		// A cancelled sign-in answers code 1 with the reason "closed login" and leaves the player
		// logged out.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("GameMain OnInvokeResult login\n1\nclosed login", lastGameMessage());
		assertFalse(controller.get().googleIns.isLogin());

		UnityAndroidPartnerLib.InvokeCmd("login", "");
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("user_id", "1001").putExtra("token", "fb-token"));
		assertEquals("GameMain OnInvokeResult login\n0\n1001", lastGameMessage());
		assertTrue(controller.get().googleIns.isLogin());
	}

	@Test
	public void chargeWithoutPlayServiceFails() {
		controller.setup();
		UnityAndroidPartnerLib.InvokeCmd("charge", "gem_pack\n0.99\nUSD");
		// Without bindPlay no billing service is bound, so charge answers -1 at once.
		assertEquals("GameMain OnInvokeResult charge\n-1\nGooglePlay service is not ready.", lastGameMessage());
	}

	@Test
	public void chargeThroughPlayAnswersThePurchaseOrTheCancel() {
		bindPlay();
		ShadowActivity shadow = shadowOf(controller.setup().get());
		UnityAndroidPartnerLib.InvokeCmd("charge", "gem_pack\n0.99");
		// With only product and price, the charge neither launches a purchase nor answers the
		// game.
		assertNull(shadow.getLastIntentSenderRequest());
		assertNull(lastGameMessage());

		UnityAndroidPartnerLib.InvokeCmd("charge", "gem_pack\n0.99\nUSD");
		// This request code is also used for the later cancel.
		int requestCode = shadow.getLastIntentSenderRequest().requestCode;
		shadow.callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", PURCHASE_1).putExtra("INAPP_DATA_SIGNATURE", "sig-1"));
		// A paid charge answers 0, then the package name, then the purchase JSON and signature
		// from the result, then product, price and currency from the charge.
		assertEquals("GameMain OnInvokeResult charge\n0\ncom.tordetix.lop\n" + PURCHASE_1 + "\nsig-1\ngem_pack\n0.99\nUSD",
				lastGameMessage());

		UnityAndroidPartnerLib.InvokeCmd("charge", "gem_pack\n0.99\nUSD");
		// RESPONSE_CODE 1, the billing API's cancel code, answers -1 with "User canceled."
		shadow.callOnActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals("GameMain OnInvokeResult charge\n-1\nUser canceled.", lastGameMessage());
	}

	@Test
	public void undoOrdersAreAnsweredOneEachAndRemoveOrderConsumes() {
		PlayStandIn play = bindPlay();
		play.owned.add(PURCHASE_1);
		play.owned.add(PURCHASE_2);
		controller.setup();
		UnityAndroidPartnerLib.InvokeCmd("get_undo_order", "");
		List<String> answers = logs("Unity");
		// The game gets one answer per owned purchase, in the order getPurchases lists them.
		assertEquals(2, answers.size());
		assertEquals("GameMain OnInvokeResult get_undo_order\ncom.tordetix.lop\n" + PURCHASE_1 + "\nsig:" + PURCHASE_1.hashCode(),
				answers.get(0));
		assertTrue(answers.get(1).contains(PURCHASE_2));

		// remove_order takes a purchase's JSON and consumes its purchaseToken, here token-1.
		UnityAndroidPartnerLib.InvokeCmd("remove_order", PURCHASE_1);
		assertEquals(List.of("token-1"), play.consumed);
		UnityAndroidPartnerLib.InvokeCmd("get_undo_order", "");
		// Only PURCHASE_2 is still owned, so the second query adds one answer, three in all.
		assertEquals(3, logs("Unity").size());
		assertTrue(lastGameMessage().contains(PURCHASE_2));
		// getExtraData reads the developerPayload field from the purchase JSON.
		assertEquals("p1", controller.get().googleIns.google.getExtraData(PURCHASE_1));
	}

	@Test
	public void appsFlyerEventsCarryTheirValues() {
		controller.setup();
		UnityAndroidPartnerLib.InvokeCmd("af_purchase", "9.99@@@gem_pack@@@USD");
		// The argument splits at @@@ into revenue, content id and currency; AppsFlyerLib's TreeMap
		// prints the keys sorted.
		assertTrue(logs("AppsFlyer").contains("event af_purchase {af_content_id=gem_pack, af_currency=USD, af_revenue=9.99}"));

		UnityAndroidPartnerLib.InvokeCmd("af_login", "account-7");
		List<String> logs = logs("AppsFlyer");
		// af_login sets the customer user id before it sends the event, as the last two log lines
		// show.
		assertEquals("customerUserId account-7", logs.get(logs.size() - 2));
		assertEquals("event af_login {af_login=success}", logs.get(logs.size() - 1));
	}

	@Test
	public void sendTextOpensTheFacebookShare() {
		ShadowActivity shadow = shadowOf(controller.setup().get());
		((GoogleInterfaceUnity) UnityAndroidPartnerLib.s_partnerInstance).sendText("Join me", "http://example.com/game");
		Intent share = shadow.getNextStartedActivityForResult().intent;
		assertEquals("Join me", share.getStringExtra("description"));
		assertEquals("http://example.com/game", share.getStringExtra("url"));
	}
}
