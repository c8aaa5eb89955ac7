/**
 * Stand-in for AdMob's AdRequest: carries nothing, and tells whether this device is one of the
 * test devices set through MobileAds.setRequestConfiguration.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AdRequest {

    private AdRequest() {
    }

    /**
     * True when the upper-case MD5 hex of this device's ANDROID_ID is among the configured test
     * device ids.
     */
    public boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return false;
        }
        List<String> ids = MobileAds.getRequestConfiguration().getTestDeviceIds();
        return ids.contains(md5Upper(androidId));
    }

    private static String md5Upper(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
