/*
 * Reads ad settings from a JSON object that saveData stores in preferences, and keeps the
 * timestamps that space out ads and content. Each getter parses the stored JSON again, so a new
 * saveData takes effect on the next call. Intervals come from the JSON in minutes and are compared
 * with the time elapsed since saveAdsTime or saveContentTime last ran.
 */
package com.seldetro.modsassembly.ads;

import android.content.Context;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lib.base.core.util.PreferenceUtils;

public class AdsConfig {
    public static AdsConfig instance;
    public static String timeShowContentKey = "time_show_content", timeShowAdsKey = "timeShowAds";
    Context context;

    public AdsConfig(Context context) {
        this.context = context;
    }

    /**
     * Lazily created single instance; the context from the first call is kept for every later
     * caller.
     */
    public static AdsConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdsConfig(context);
        }
        return instance;
    }

    /**
     * With no stored time the default is now, so the elapsed time comes out near zero.
     */
    public static long getLastContentTime(Context context) {
        return PreferenceUtils.getLong(timeShowContentKey, context, Calendar.getInstance().getTimeInMillis());
    }

    public static long getLastAdsTime(Context context) {
        return PreferenceUtils.getLong(timeShowAdsKey, context, Calendar.getInstance().getTimeInMillis());
    }

    public static void saveData(JSONObject data, Context context) {
        PreferenceUtils.putString("dataAds", data.toString(), context);
    }

    public boolean canShowAd() {
        // Before any saveAdsTime call an ad is allowed at once; afterwards more than the interval
        // must pass, e.g. 61 s after the last ad with the default one minute.
        if (!PreferenceUtils.contains(timeShowAdsKey, context)) {
            return true;
        }
        long timeAds = Calendar.getInstance().getTimeInMillis() - getLastAdsTime(context);
        return timeAds > getAdsIntervalMillis();
    }

    public boolean isContentTimeElapsed() {
        // Unlike canShowAd there is no presence check, so before saveContentTime runs this stays
        // false.
        long timeContent = Calendar.getInstance().getTimeInMillis() - getLastContentTime(context);
        return timeContent > getContentIntervalMillis();
    }

    public JSONObject getAdsData() {
        JSONObject json = new JSONObject();
        try {
            // If the stored text does not parse, the empty object is returned and every opt getter
            // below falls back to its default.
            json = new JSONObject(PreferenceUtils.getString("dataAds", context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getProductId() {
        JSONArray listProductjSon = null;
        try {
            // Returns the id of the first entry whose disable flag is false, a missing flag
            // counting as disabled; with no such entry, no list or unparsable JSON, the fixed
            // fallback below is returned.
            listProductjSon = new JSONArray(getAdsData().optString("list_product", ""));
            for (int i = 0; i < listProductjSon.length(); i++) {
                final JSONObject o = listProductjSon.getJSONObject(i);
                final boolean hide = o.optBoolean("disable", true);
                if (hide) {
                } else {
                    return o.optString("id", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "full_product";
    }

    public String getSubscriptionId() {
        JSONArray listProductjSon = null;
        try {
            // Same selection as getProductId, applied to list_sub with its own fallback.
            listProductjSon = new JSONArray(getAdsData().optString("list_sub", ""));
            for (int i = 0; i < listProductjSon.length(); i++) {
                final JSONObject o = listProductjSon.getJSONObject(i);
                final boolean hide = o.optBoolean("disable", true);
                if (hide) {
                } else {
                    return o.optString("id", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "month_5dola";
    }

    public int getAdsIntervalMillis() {
        // Minutes to milliseconds: time_show of 3 gives 3 * 1000 * 60 = 180000; a missing value
        // counts as one minute.
        return getAdsData().optInt("time_show", 1) * 1000 * 60;
    }

    public int getContentIntervalMillis() {
        return getAdsData().optInt(timeShowContentKey, 1) * 1000 * 60;
    }

    public boolean isApk() {
        return getAdsData().optBoolean("is_apk", false);
    }

    public boolean isAdsEnabled() {
        return getAdsData().optBoolean("is_ads", false);
    }

    public boolean isIapEnabled() {
        return getAdsData().optBoolean("iap", false);
    }

    public boolean isInHideEnabled() {
        return getAdsData().optBoolean("is_in_hide", false);
    }

    public boolean isOutHideEnabled() {
        return getAdsData().optBoolean("is_out_hide", false);
    }

    public boolean isProductEnabled() {
        return getAdsData().optBoolean("is_product", false);
    }

    public void saveContentTime() {
        PreferenceUtils.putLong(timeShowContentKey, Calendar.getInstance().getTimeInMillis(), context);
    }

    public void saveAdsTime() {
        PreferenceUtils.putLong(timeShowAdsKey, Calendar.getInstance().getTimeInMillis(), context);
    }
}
