/*
 * Checks the static helpers that the game's scripts call, each against state set up through
 * Robolectric shadows. Telephony, Wi-Fi, locale and secure settings feed the device information;
 * the dialog, toast and vibrator shadows record the UI helpers; package-manager features feed the
 * model string; and the started-activity record shows the LINE share.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.android2unity.MainActivity;
import com.android.android2unity.UnityAndroidPartnerLib;
import com.tordetix.paysdk.LineInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

/** The static calls that the game's scripts make, on a launched MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own MainActivity that
	 * setup() has created, started and resumed.
	 */
	Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	@Test
	public void deviceInfo() {
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setLine1Number("+15551234567");
		assertEquals("+15551234567", UnityAndroidLib.getPhoneNumber());
		telephony.setLine1Number(null);
		// A null line number comes back as an empty string, not null.
		assertEquals("", UnityAndroidLib.getPhoneNumber());

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The helper drops the colons, so aa:bb:cc:dd:ee:ff comes back as aabbccddeeff.
		assertEquals("aabbccddeeff", UnityAndroidLib.getMacAddress());

		Locale.setDefault(Locale.JAPAN);
		// The country comes back in upper case and the language in lower case, as Locale.JAPAN
		// holds them.
		assertEquals("JP", UnityAndroidLib.GetLocalCountry());
		assertEquals("ja", UnityAndroidLib.GetLocalLanguage());
	}

	@Test
	public void deviceIdFallsThroughItsSourcesThenStaysCached() {
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		// Build.SERIAL is a static final field, so ReflectionHelpers sets it to give the last
		// fallback a known value.
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SERIAL42");
		telephony.setDeviceId("356938035643809");
		// getDeviceID caches its answer in this static field; clearing the field before each check
		// makes the helper consult its sources again.
		UnityAndroidLib.deviceID = null;
		assertEquals("356938035643809", UnityAndroidLib.getDeviceID());

		telephony.setDeviceId("356000000643809");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
		UnityAndroidLib.deviceID = null;
		// With this device id the helper passes over the telephony value and answers with the
		// ANDROID_ID instead.
		assertEquals("1a2b3c4d5e6f7a8b", UnityAndroidLib.getDeviceID());

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The cached value still answers even though ANDROID_ID has changed; only after the cache
		// is cleared is this ANDROID_ID passed over too, which leaves Build.SERIAL.
		assertEquals("1a2b3c4d5e6f7a8b", UnityAndroidLib.getDeviceID());
		UnityAndroidLib.deviceID = null;
		assertEquals("SERIAL42", UnityAndroidLib.getDeviceID());
	}

	@Test
	public void dialogToastAndVibrator() {
		UnityAndroidPartnerLib.ShowDialog("Notice", "Server restarts soon");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(dialog).getTitle());
		assertEquals("Server restarts soon", shadowOf(dialog).getMessage());
		// The positive button has a fixed label that the call's arguments do not set.
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

		UnityAndroidPartnerLib.ShowToast("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		UnityAndroidPartnerLib.SetVibrator(250);
		assertEquals(250, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void modelEndsWithTheGreatestGlVersion() {
		// The greatest version picks the suffix, not the last one added: 0x30002 holds major 3 in
		// its upper 16 bits and minor 2 in its lower ones, which gives OpenGL3.2 and ranks it
		// above 0x30000 and 0x20000.
		for (int version : new int[] {0x20000, 0x30002, 0x30000}) {
			FeatureInfo feature = new FeatureInfo();
			feature.reqGlEsVersion = version;
			shadowOf(activity.getPackageManager()).addSystemAvailableFeature(feature);
		}
		assertEquals(Build.MODEL + "-" + Build.VERSION.RELEASE + " OpenGL3.2", UnityAndroidPartnerLib.getModel());
		assertEquals("com.tordetix.lop", UnityAndroidPartnerLib.getPackageName());
	}

	@Test
	public void invokeCmdWithoutPartnerOnlyPrintsItsError() {
		// With no partner registered, InvokeCmd only prints its error. System.out is swapped for a
		// buffer to catch that output and is restored in finally, even if the call throws.
		UnityAndroidPartnerLib.s_partnerInstance = null;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			UnityAndroidPartnerLib.InvokeCmd("login", "");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("UnityAndroidPartnerLib InvokeCmd error cmd:login"));
	}

	@Test
	public void lineSendTextOpensTheLineMessage() {
		new LineInterface().sendText("gg & see you");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Spaces become + and & becomes %26, as in form encoding.
		assertEquals("http://line.me/R/msg/text/gg+%26+see+you", intent.getDataString());
	}
}
