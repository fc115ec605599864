/*
 * Static helpers for device and network information and hashing. getDeviceFingerprint joins
 * hardware and build fields with the ANDROID_ID. It reads the CPU ABI system properties through
 * getSystemProperty and falls back to the Build constants when that read yields null. sha1Hex and
 * hmacSha1 hash strings encoded with the platform default charset.
 */
package com.quabelia.gamestore.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceUtils {

    /**
     * Accepts a '#' followed by exactly 8 or 6 hex digits of either case; any other length fails
     * the match.
     */
    static private Pattern phoneColorPattern = Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6})$");

    /**
     * Indexed by nibble value 0–15 in sha1Hex, so the output is lowercase.
     */
    public static String HEX_DIGITS = "0123456789abcdef";

    static public void setUnspecifiedOrientation(Activity activity)
    {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


    public static String getSystemProperty(String name) {
        String value = null;

        try {
            // android.os.SystemProperties is reached by reflection; get is static, so the object
            // passed to invoke is ignored.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            // Any exception, including a missing class or method, leaves value null. A property
            // that is not set comes back as whatever SystemProperties.get returns for it.
            value = (String)get.invoke(c, name);
        }
        catch (Exception e) {
            /* c or method get not found or null, so just keep the null value */
        }

        return value;
    }


    static public String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static String getDeviceFingerprint(Context context)
    {
        StringBuilder sb = new StringBuilder();

        String abi1 = getSystemProperty("ro.product.cpu.abi");
        String abi2 = getSystemProperty("ro.product.cpu.abi2");

        // The fallback is keyed on abi1 alone: if it is null, abi2 is also replaced by
        // Build.CPU_ABI2, even when the abi2 property was read.
        if (abi1 == null) {
            abi1 = Build.CPU_ABI;
            abi2 = Build.CPU_ABI2;
        }

        // Each field is preceded by the literal "ID". Null fields are appended by StringBuilder as
        // "null", so the string always has eleven segments.
        sb.append("ID").append(Build.BOARD)
                .append("ID").append(Build.BRAND)
                .append("ID").append(Build.DEVICE)
                .append("ID").append(Build.MANUFACTURER)
                .append("ID").append(Build.MODEL)
                .append("ID").append(Build.PRODUCT)
                .append("ID").append(Build.SERIAL)
                .append("ID").append(Build.HARDWARE)
                .append("ID").append(abi1)
                .append("ID").append(abi2)
                .append("ID").append(getAndroidId(context));

        return sb.toString();
    }

    public static boolean isWifiEnabled(Context context)
    {
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        return wm.isWifiEnabled();
    }


    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false when the service is unavailable or there is no active network; a network
        // that exists but is not connected also gives false.
        if (connMgr == null)
            return false;

        NetworkInfo ni = connMgr.getActiveNetworkInfo();

        return  ni != null && ni.isConnected();
    }

    public static String sha1Hex(String text)
    {
        String result = "";

        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, so non-ASCII text hashes differently
            // across charsets.
            digester.update(text.getBytes());
            byte[] hash = digester.digest();
            StringBuilder hex = new StringBuilder(hash.length * 2);

            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xFF turns the signed byte into 0–255. For example, byte -85 gives
                // v = 171; 171 >>> 4 = 10 → 'a' and 171 & 0xF = 11 → 'b', giving "ab". The 20-byte
                // SHA-1 digest becomes 40 characters.
                int v = hash[i] & 0xFF;
                hex.append(HEX_DIGITS.charAt(v >>> 4)).append(HEX_DIGITS.charAt(v & 0xF));
            }
            result = hex.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        // An empty string is returned only if SHA-1 is unavailable.
        return result;
    }

    public static byte[] hmacSha1(String value, String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException
    {
        // Key and value are both encoded with the platform default charset. The raw 20-byte MAC is
        // returned, not hex, and key or algorithm errors propagate to the caller.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);

        return mac.doFinal(value.getBytes());
    }

}
