/*
 * Static accessors for values kept through PreferenceUtils, each pairing a fixed key with a
 * default used when nothing is stored. Most are plain get/set pairs over the same key; ad ids and
 * app settings are written by ApiService.fetchAdsConfig, and several getters feed the request
 * built in ApiService.sendNotification. getDeviceId and getBannerAdmob compute their result
 * instead of returning one stored value unchanged.
 */
package com.seldetro.modsassembly.network;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import lib.base.core.util.PreferenceUtils;

import java.util.Calendar;
import java.util.Random;

public class Preferences {

    /**
     * When unset, the default returned is the text "TYPE_CAT_ID" itself.
     */
    public static String getTypeCatId(Context context) {
        return PreferenceUtils.getString("TYPE_CAT_ID", context, "TYPE_CAT_ID");
    }

    public static void setTypeCatId(Context context, String id) {
        PreferenceUtils.putString("TYPE_CAT_ID", id, context);
    }

    /**
     * Read and written under the key "intall" by this method and setInstall; an unset value reads
     * as 0.
     */
    public static int getInstall(Context context) {
        return PreferenceUtils.getInt("intall", context, 0);
    }

    /**
     * Defaults to "0", which sendNotification sends as the last message id until one is saved.
     */
    public static String getLastMessageId(Context context) {
        return PreferenceUtils.getString("lastMessageId", context, "0");
    }

    /**
     * One boolean per item id under the key "like" plus the id, e.g. "like42"; ids never set read
     * as false.
     */
    public static boolean isLiked(String id, Context context) {
        return PreferenceUtils.getBoolean("like"+id, context, false);
    }

    public static void setInstall(Context context, int i) {
        PreferenceUtils.putInt("intall", i, context);
    }

    public static void setLiked(String id, Context context, boolean b) {
        PreferenceUtils.putBoolean("like"+id, b, context);
    }

    public static void setLastMessageId(Context context, String id) {
        PreferenceUtils.putString("lastMessageId", id, context);
    }

    /**
     * Starts with ANDROID_ID and replaces it with the advertising id when that lookup succeeds;
     * any exception from the lookup keeps ANDROID_ID as the result.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Defaults to "new" until setLastRequestStatus stores a status.
     */
    public static String getLastRequestStatus(Context context) {
        return PreferenceUtils.getString("status_request_last", context, "new");
    }
    public static void setLastRequestStatus(Context context, String status) {
        PreferenceUtils.putString("status_request_last", status, context);
    }

    /**
     * With no saved time the current time is returned, so a first read equals now rather than 0.
     */
    public static long getLastTime(Context context) {
        return PreferenceUtils.getLong("time_last", context, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Stores the current time in milliseconds under the key getLastTime reads.
     */
    public static void saveLastTime(Context context) {
        PreferenceUtils.putLong("time_last", Calendar.getInstance().getTimeInMillis(), context);
    }

    public static void setAppIdFan(Context context, String id) {
        PreferenceUtils.putString("app_id_fan", id, context);
    }

    public static void setAppIdAdmob(Context context, String id) {
        PreferenceUtils.putString("app_id_admob", id, context);
    }

    /**
     * Holds several AdMob banner ids joined by "#", which getBannerAdmob splits again.
     */
    public static void setBannerAdmobList(Context context, String id) {
        PreferenceUtils.putString("banner_admob_list", id, context);
    }

    /**
     * Fan keeps a single banner id, unlike the AdMob list.
     */
    public static void setBannerFan(Context context, String id) {
        PreferenceUtils.putString("banner_fan", id, context);
    }

    public static void setFullAdmob(Context context, String id) {
        PreferenceUtils.putString("full_admob", id, context);
    }

    public static void setFullFan(Context context, String id) {
        PreferenceUtils.putString("full_fan", id, context);
    }

    public static void setVideoAdmob(Context context, String id) {
        PreferenceUtils.putString("video_admob", id, context);
    }

    public static void setVideoFan(Context context, String id) {
        PreferenceUtils.putString("video_fan", id, context);
    }

    /**
     * Stored as given; getLinkShow returns "" when unset and sendNotification forwards it.
     */
    public static void setLinkShow(Context context, String input) {
        PreferenceUtils.putString("link_show", input, context);
    }
    public static String getLinkShow(Context context) {
        return PreferenceUtils.getString("link_show", context, "");
    }

    public static void setIdToken(Context context, String idToken) {
        PreferenceUtils.putString("id_token", idToken, context);
    }

    public static String getIdToken(Context context) {
        return PreferenceUtils.getString("id_token", context, "");
    }

    /**
     * Written by fetchAdsConfig from the server's country fields; the getters below default to "".
     */
    public static void setCountrySub(Context context, String is_country_sub) {
        PreferenceUtils.putString("is_country_sub", is_country_sub, context);
    }

    public static String getCountrySub(Context context) {
        return PreferenceUtils.getString("is_country_sub", context, "");
    }

    public static void setCountryContent(Context context, String is_country_content) {
        PreferenceUtils.putString("is_country_content", is_country_content, context);
    }

    public static String getCountryContent(Context context) {
        return PreferenceUtils.getString("is_country_content", context, "");
    }

    public static String getOneSignalId(Context context) {
        return PreferenceUtils.getString("id_onesignal", context, "");
    }

    public static String getFullAdmob(Context context) {
        return PreferenceUtils.getString("full_admob", context, "");
    }

    public static String getVideoAdmob(Context context) {
        return PreferenceUtils.getString("video_admob", context, "");
    }

    public static String getAppApkId(Context context) {
        return PreferenceUtils.getString("id_app_apk", context, "");
    }
    /**
     * Shares the key "id_app_apk" with getAppApkId.
     */
    public static void setAppApkId(Context context, String id) {
        PreferenceUtils.putString("id_app_apk", id, context);
    }

    public static String getLinkApk(Context context) {
        return PreferenceUtils.getString("link_apk", context, "");
    }

    public static void setLinkApk(Context context, String link) {
        PreferenceUtils.putString("link_apk", link, context);
    }

    /**
     * Splits the stored list on "#" and returns the entry at i. Example: "a#b#c" gives "b" for i=1
     * and one of the three at random for i=5. An unset value splits to one empty entry, so ""
     * comes back.
     */
    public static String getBannerAdmob(Context context, int i) {
        String[] list_banner = PreferenceUtils.getString("banner_admob_list", context, "").split("#");

        try {
            // Out-of-range positions fall back to a random banner
            if (i >= list_banner.length) {
                Random random = new Random();
                // A stored value of only "#" splits to no entries, so nextInt(0) throws and the
                // catch returns "".
                int out_pos = random.nextInt(list_banner.length);
                return list_banner[out_pos];
            }
        } catch (Exception e){
            return "";
        }
        return list_banner[i];
    }
}
