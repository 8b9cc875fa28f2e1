/*
 * Sets up MainActivity as Android would at launch, then makes the game's calls in order: it prints
 * the device id, model and package, sends an AppsFlyer level event and a charge, and finally
 * copies every log line tagged Unity or AppsFlyer to standard output.
 */
import com.android.android2unity.MainActivity;
import com.android.android2unity.UnityAndroidPartnerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: Android launches MainActivity, then this plays the Unity game's part and
 * calls what the game's scripts call. Run it with mvn -B test -Dtest=UnityGameExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
	@Test
	public void playTheGamesPart() {
		Robolectric.buildActivity(MainActivity.class).setup();
		System.out.println("device id: " + UnityAndroidLib.getDeviceID());
		System.out.println("model: " + UnityAndroidPartnerLib.getModel());
		System.out.println("package: " + UnityAndroidPartnerLib.getPackageName());
		UnityAndroidPartnerLib.InvokeCmd("af_level_achieved", "3");
		// The charge arguments are separated by newlines: product, price, then currency.
		UnityAndroidPartnerLib.InvokeCmd("charge", "gem_pack\n0.99\nUSD");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("Unity") || item.tag.equals("AppsFlyer")) {
				// Newlines are escaped so that each multi-field answer prints on one line.
				System.out.println(item.tag + ": " + item.msg.replace("\n", "\\n"));
			}
		}
	}
}
