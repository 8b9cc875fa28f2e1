/*
 * Static helpers that Unity calls to read device details and locale settings through the current
 * Unity activity. The phone-number and MAC-address readers catch every exception, log what went
 * wrong through PrintLog and fall back to an empty string. getDeviceID caches its answer in a
 * static field. It tries the telephony device ID first, then the secure Android ID, then the build
 * serial, and rejects values that look unusable at each step.
 */
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class UnityAndroidLib {

    /**
     * Cache for getDeviceID: null means not yet computed, and after the first call it holds a
     * string, at worst "".
     */
    public static String deviceID;

    public static String getPhoneNumber() {
        String ret = "";
        try {
            TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity
                    .getSystemService(android.content.Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getLine1Number can yield null, so the next lines replace null with "" and
                // callers get a string on that path.
                ret = tm.getLine1Number();
                if (ret == null) {
                    ret = "";
                    PrintLog("getLine1Number is null");
                } else {
                    PrintLog("getLine1Number is [" + ret + "]");
                }
            } else {
                PrintLog("TelephonyManager is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PrintLog("getLine1Number error " + e.toString());
        }
        return ret;
    }

    public static String getMacAddress() {
        String macAddr = "";
        try {
            WifiManager wifiMgr = (WifiManager) UnityPlayer.currentActivity
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo info = wifiMgr.getConnectionInfo();
                if (info != null) {
                    // If this yields null, macAddr stays null and is returned as null, unlike the
                    // "" start value kept on the other failure paths.
                    macAddr = info.getMacAddress();
                    if (macAddr != null) {
                        // Strips separators, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
                        macAddr = macAddr.replaceAll(":", "");
                    } else {
                        PrintLog("getMacAddress macAddr is null");
                    }
                } else {
                    PrintLog("getMacAddress wifi info is null");
                }
            } else {
                PrintLog("getMacAddress wifiMgr is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PrintLog("getMacAddress error " + e.toString());
        }
        return macAddr;
    }

    public static String getDeviceID() {
        // Only the first call queries the system; later calls return the cached value, including a
        // cached "".
        if (deviceID == null) {
            try {
                TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A null TelephonyManager throws here, and the Throwable catch leaves deviceID
                // null, so the next fallback runs.
                deviceID = tm.getDeviceId();
            } catch (Throwable e) {
            }

            // check for the infamous broken TelephonyManager
            if (deviceID != null) {
                // Drops IDs shorter than ten characters or containing six zeros in a row, so
                // "000000000000000" falls through to the Android ID.
                if (deviceID.length() < 10 || deviceID.contains("000000"))
                    deviceID = null;
            }

            if (deviceID == null) {
                deviceID = android.provider.Settings.Secure.getString(
                        UnityPlayer.currentActivity.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                if (deviceID != null) {
                    // An empty Android ID, or the single fixed value compared here, is discarded
                    // so the serial fallback runs.
                    if (deviceID.length() == 0
                            || deviceID.equals("9774d56d682e549c"))
                        deviceID = null;
                }
            }

            // fall back to the hardware serial number
            if (deviceID == null) {
                try {
                    // Reads Build.SERIAL by reflection; any failure is swallowed and leaves
                    // deviceID null.
                    deviceID = (String) Build.class.getDeclaredField("SERIAL")
                            .get(null);
                } catch (Throwable e) {
                }
            }

            if (deviceID == null) {
                // nothing found, use empty string
                deviceID = "";
            }
        }
        // Logs on every call, cached or not.
        PrintLog("getDeviceID " + deviceID);
        return deviceID;
    }

    public static void PrintLog(String message) {
        System.out.println("UnityLib : " + message);
    }

    public static String GetLocalCountry() {
        // Two-letter region code of the default locale; it may be empty if the locale has no
        // country.
        return Locale.getDefault().getCountry();
    }

    public static String GetLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
