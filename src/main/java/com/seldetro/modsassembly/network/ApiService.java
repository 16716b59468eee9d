/*
 * Wraps the app's server endpoints in static calls that each return an ApiResponse. GET requests
 * are built by buildUrl and sent by fetchUrl on the shared HttpClient, while POST requests go
 * through PostClient with a JSON body. Each call returns at once when the status is not SUCCESS;
 * otherwise it parses the body with JsonUtil or org.json, stores the result as the response data,
 * and marks a parse error when parsing throws. fetchAdsConfig also writes ad and app settings into
 * Preferences, and sendNotification gathers device, build and preference values into its request.
 */
package com.seldetro.modsassembly.network;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.seldetro.modsassembly.MyApplication;
import com.seldetro.modsassembly.ads.AdsConfig;
import com.seldetro.modsassembly.constants.AdKeys;
import com.seldetro.modsassembly.constants.PostKeys;
import com.seldetro.modsassembly.constants.RequestKeys;

import lib.base.core.http.HttpClient;
import lib.base.core.http.RequestConfig;
import lib.base.core.model.ContentItem;
import lib.base.core.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiService {

    /**
     * Base for the content endpoints; callers append their own query text directly, so it ends in
     * "?" and the appended parts start without one.
     */
    private static final String URL = "http://content-server.example/api.php?";

    /**
     * Fetches a comment list by GET with params added by buildUrl. Any exception while parsing,
     * not only JSON errors, is caught, logged, turned into a parse error and reported through
     * trackException.
     */
    public static ApiResponse fetchComments(ContentItem params) {
        // The base already holds a "?", so buildUrl joins params with "&", giving
        // "…api.php?comment&pid=1&" followed by the query string.
        String url = buildUrl(URL + "comment&pid=1", params);
        ApiResponse response = fetchUrl(url);

        if (response.getStatus() != ApiResponse.SUCCESS) {
            return response;
        }

        try {
            ArrayList<ContentItem> contentItems = JsonUtil.parseList(response.getBody());
            response.setData(contentItems);
        } catch (Exception e) {
            e.printStackTrace();
            response.setParseError();

            MyApplication.getInstance().trackException(e);
        }

        return response;
    }

    /**
     * Posts params as JSON to the like endpoint and parses the reply with JsonUtil.parseResponse.
     * Only JSONException is caught here, so any other runtime exception from parsing reaches the
     * caller.
     */
    public static ApiResponse sendLike(ContentItem params) {
        ApiResponse response = PostClient.getInstance().postParams(URL+"reaction=like&pid=1", params);
        if (response.getStatus() != ApiResponse.SUCCESS) {
            return response;
        }

        String json = response.getBody();
        try {
            ArrayList<ContentItem> items = JsonUtil.parseResponse(json);
            response.setData(items);
        } catch (JSONException e) {
            e.printStackTrace();
            response.setParseError();
        }

        return response;
    }

    /**
     * Same request and parse steps as sendLike, against the post view count endpoint.
     */
    public static ApiResponse fetchPostCount(ContentItem params) {
        ApiResponse response = PostClient.getInstance().postParams(URL+"postcount=view&pid=1", params);
        if (response.getStatus() != ApiResponse.SUCCESS) {
            return response;
        }

        String json = response.getBody();
        try {
            ArrayList<ContentItem> items = JsonUtil.parseResponse(json);
            response.setData(items);
        } catch (JSONException e) {
            e.printStackTrace();
            response.setParseError();
        }

        return response;
    }

    /**
     * Searches by GET on a fixed search URL that already has a "?", so params follow an "&". The
     * body must be a JSON array, which JsonUtil.toItemList turns into the returned items.
     */
    public static ApiResponse searchPosts(ContentItem params) {
        String url = buildUrl("http://content-server.example/api.php?s=minion", params);
        ApiResponse response = fetchUrl(url);

        if (response.getStatus() != ApiResponse.SUCCESS) {
            return response;
        }

        String json = response.getBody();
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<ContentItem> items = JsonUtil.toItemList(array);
            for (int i = 0; i < array.length(); i++) {
                ContentItem post = new ContentItem();
                JSONObject object = array.getJSONObject(i);
                post.putString(PostKeys.nameKey, object.getString(PostKeys.nameKey));
                post.putString(PostKeys.postIdKey, object.getString(PostKeys.postIdKey));
            }
            response.setData(items);
        } catch (JSONException e) {
            e.printStackTrace();
            response.setParseError();
        }

        return response;
    }

    /**
     * Posts a new comment. Unlike sendLike, any Exception from parsing becomes a parse error, but
     * it is not reported through trackException.
     */
    public static ApiResponse saveComment(ContentItem params) {
        ApiResponse response = PostClient.getInstance().postParams(URL+"savecomment", params);

        if (response.getStatus() != ApiResponse.SUCCESS) {
            return response;
        }
        String json = response.getBody();
        try {
            ArrayList<ContentItem> items = JsonUtil.parseResponse(json);
            response.setData(items);
        } catch (Exception e) {
            e.printStackTrace();
            response.setParseError();
        }

        return response;
    }


    /**
     * Builds the notification request from stored preferences, build info and the current screen
     * state, then posts it as JSON to the push server and parses the reply like the other POST
     * calls.
     */
    public static ApiResponse sendNotification(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        ContentItem pushObject = new ContentItem();
        pushObject.putString(RequestKeys.LAST_MESSAGE_ID, Preferences.getLastMessageId(context));
        pushObject.putString(RequestKeys.PACKAGE_NAME, "com.seldetro.modsassembly");
        pushObject.putInt(RequestKeys.VERSION_CODE, 103);
        // The country comes from the configuration locale and is upper-cased, so the server always
        // receives a form such as "US".
        pushObject.putString(RequestKeys.COUNTRY, context.getResources().getConfiguration().locale.getCountry().toUpperCase());
        pushObject.putString(RequestKeys.DEVICE_ID, Preferences.getDeviceId(context));
        pushObject.putString(RequestKeys.MANUFACTURER, Build.MANUFACTURER);
        pushObject.putString(RequestKeys.MODEL, Build.MODEL);
        pushObject.putString(RequestKeys.OS_VERSION, Build.VERSION.RELEASE);
        pushObject.putString(RequestKeys.TOKEN, Preferences.getIdToken(context));

        // isInteractive needs API 20 (KITKAT_WATCH); on older devices the SCREEN_STATE key is left
        // out of the payload entirely rather than sent empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (pm.isInteractive()) {
                pushObject.putString(RequestKeys.SCREEN_STATE, "On");
            } else {
                pushObject.putString(RequestKeys.SCREEN_STATE, "Off");
            }
        }

        // With no saved time, Preferences.getLastTime gives the current time, so LAST_TIME is
        // never 0.
        pushObject.putLong(RequestKeys.LAST_TIME, Preferences.getLastTime(context));
        pushObject.putString(RequestKeys.LINK_SHOW, Preferences.getLinkShow(context));
        pushObject.putString(RequestKeys.LAST_STATUS, Preferences.getLastRequestStatus(context));
        pushObject.putLong(RequestKeys.ADS_INFO, AdsConfig.getLastAdsTime(context));


        String url = "https://push-server.example/api/notification";
        ApiResponse response = PostClient.getInstance().postParams(url, pushObject);
        if (response.getStatus() != ApiResponse.SUCCESS) {
            return response;
        }

        String json = response.getBody();
        try {
            ArrayList<ContentItem> items = JsonUtil.parseResponse(json);
            response.setData(items);
        } catch (JSONException e) {
            e.printStackTrace();
            response.setParseError();
        }

        return response;
    }

    /**
     * Fetches ad unit ids and app settings, stores them through AdsConfig.saveData and
     * Preferences, and sets "OK" as the data on success. Any exception gives a parse error and is
     * reported through trackException; settings written before the failure stay written.
     */
    public static ApiResponse fetchAdsConfig(Context context) {
        String url = "http://settings-server.example/setting/admob/get_adsid.php?app_id=com.seldetro.modsassembly";
        ApiResponse response = fetchUrl(url);

        if (response.getStatus() != ApiResponse.SUCCESS) {
            return response;
        }

        try {
            // The body is parsed twice: one object is handed to AdsConfig.saveData and a separate
            // one is read below.
            JSONObject done = new JSONObject(response.getBody());
            AdsConfig.saveData(done, context);
            JSONObject object = new JSONObject(response.getBody());

            // A missing list_ads, an empty string or the literal text "null" means the ad ids sit
            // at the top level and are stored as AdMob ids.
            String listAds = object.optString("list_ads", "");
            if (listAds.isEmpty() || listAds.equals("null")) {
                Preferences.setAppIdAdmob(context, object.optString(AdKeys.APP_ID, ""));
                Preferences.setBannerAdmobList(context, object.optString(AdKeys.BANNER_LIST, ""));
                Preferences.setFullAdmob(context, object.optString(AdKeys.FULL, ""));
                Preferences.setVideoAdmob(context, object.optString(AdKeys.VIDEO, ""));
            } else {
                // Each array entry whose network is "admob" fills the AdMob keys and every other
                // entry fills the Fan keys; when two entries map to the same network, the later
                // one overwrites. AdMob takes a banner list from BANNER_LIST, Fan a single banner
                // from BANNER.
                JSONArray array = new JSONArray(listAds);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.optString(AdKeys.NETWORK, "").equals("admob")) {
                        Preferences.setAppIdAdmob(context, jsonObject.optString(AdKeys.APP_ID, ""));
                        Preferences.setBannerAdmobList(context, jsonObject.optString(AdKeys.BANNER_LIST, ""));
                        Preferences.setFullAdmob(context, jsonObject.optString(AdKeys.FULL, ""));
                        Preferences.setVideoAdmob(context, jsonObject.optString(AdKeys.VIDEO, ""));
                    } else {
                        Preferences.setAppIdFan(context, jsonObject.optString(AdKeys.APP_ID, ""));
                        Preferences.setBannerFan(context, jsonObject.optString(AdKeys.BANNER, ""));
                        Preferences.setFullFan(context, jsonObject.optString(AdKeys.FULL, ""));
                        Preferences.setVideoFan(context, jsonObject.optString(AdKeys.VIDEO, ""));
                    }
                }
            }

            // These top-level fields are saved in both branches; absent ones are stored as "".
            Preferences.setAppApkId(context, object.optString(AdKeys.APP_APK_ID, ""));
            Preferences.setLinkApk(context, object.optString(AdKeys.LINK_APK, ""));
            Preferences.setCountrySub(context, object.optString(AdKeys.COUNTRY_SUB, ""));
            Preferences.setCountryContent(context, object.optString(AdKeys.COUNTRY_CONTENT, ""));

            // The data is the string "OK" rather than parsed items, because the result of this
            // call is what it wrote to preferences.
            response.setData("OK");
        } catch (Exception e) {
            e.printStackTrace();
            response.setParseError();

            MyApplication.getInstance().trackException(e);
        }

        return response;
    }

    /**
     * Fetches all categories with no query string; parsing and error reporting match
     * fetchComments.
     */
    public static ApiResponse fetchCategories() {
        String url = "http://content-server.example/category.php";
        ApiResponse response = fetchUrl(url);

        if (response.getStatus() != ApiResponse.SUCCESS) {
            return response;
        }

        try {
            ArrayList<ContentItem> items = JsonUtil.parseList(response.getBody());
            response.setData(items);
        } catch (Exception e) {
            e.printStackTrace();
            response.setParseError();

            MyApplication.getInstance().trackException(e);
        }

        return response;
    }

    /**
     * The base has no "?", so buildUrl adds params after "?", e.g. "…/category.php?" followed by
     * the query string.
     */
    public static ApiResponse fetchCategoriesWithParams(ContentItem params) {
        String url = buildUrl("http://content-server.example/category.php", params);
        ApiResponse response = fetchUrl(url);

        if (response.getStatus() != ApiResponse.SUCCESS) {
            return response;
        }

        try {
            ArrayList<ContentItem> items = JsonUtil.parseList(response.getBody());
            response.setData(items);
        } catch (Exception e) {
            e.printStackTrace();
            response.setParseError();

            MyApplication.getInstance().trackException(e);
        }

        return response;
    }

    /**
     * Builds and parses the request exactly as fetchCategoriesWithParams does.
     */
    public static ApiResponse fetchCategoryDetail(ContentItem params) {
        String url = buildUrl("http://content-server.example/category.php", params);


        ApiResponse response = fetchUrl(url);

        if (response.getStatus() != ApiResponse.SUCCESS) {
            return response;
        }

        try {
            ArrayList<ContentItem> contentItems = JsonUtil.parseList(response.getBody());
            response.setData(contentItems);
        } catch (Exception e) {
            e.printStackTrace();
            response.setParseError();

            MyApplication.getInstance().trackException(e);
        }

        return response;
    }


    /**
     * Appends params.toQueryString() to baseUrl, using "&" when baseUrl already contains "?" and
     * "?" otherwise. A null params returns baseUrl unchanged, so callers can pass null for a bare
     * GET.
     */
    public static String buildUrl(String baseUrl, ContentItem params) {
        if (params == null) {
            return baseUrl;
        }
        String url = baseUrl + (baseUrl.contains("?") ? "&" : "?") + params.toQueryString();
        return url;
    }

    /**
     * GETs urlString on the shared HttpClient. setConfig is called before every get so this
     * request uses a fresh default config rather than whatever the previous caller set on the
     * singleton.
     */
    private final static ApiResponse fetchUrl(String urlString) {
        HttpClient httpClient = HttpClient.getInstance();
        RequestConfig request = new RequestConfig.Builder().build();

        httpClient.setConfig(request);
        String responseBody = httpClient.get(urlString);


        ApiResponse response = new ApiResponse();
        // Only a null body counts as a network failure; anything else, even an empty string, is
        // stored as the raw text that callers then read with getBody() and parse.
        if (responseBody == null) {
            response.setNetworkError();
            return response;
        }

        response.setData(responseBody);
        return response;
    }
}
