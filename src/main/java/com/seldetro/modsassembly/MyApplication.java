/*
 * Sets up process-wide services when the app starts and offers billing checks and analytics
 * helpers through a static instance. onCreate configures the image loader, push topic and token,
 * the analytics tracker, ads, a first-run flag, update scheduling and an install event, then
 * builds the billing processor. The billing processor's callbacks turn error codes and successes
 * into analytics events. hasPurchasedProduct and hasActiveSubscription read ID lists from the ads
 * config JSON and query the billing processor for each enabled entry. startSubscription saves the
 * caller's listener so the success callback can reach it later. trackEvent, trackException and
 * trackScreen go through getTracker, so AnalyticsTrackers must be initialized first.
 */
package com.seldetro.modsassembly;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.seldetro.modsassembly.action.BillingListener;
import com.seldetro.modsassembly.ads.AdsConfig;
import com.seldetro.modsassembly.ads.AdsManager;
import com.seldetro.modsassembly.network.Preferences;
import com.seldetro.modsassembly.updatecontent.UpdateWorker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import d.b.a.a.a.g_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import lib.base.core.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Assigned only partway through onCreate. Until then getInstance returns null.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Image loader
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                getApplicationContext());
        // Any ImageLoader display call made without its own options falls back to
        // createImageOptions.
        config.defaultDisplayImageOptions(createImageOptions());
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());

        registerPushNotifications();

        // initialize must run exactly once and before any getInstance call, because a second
        // call throws IllegalStateException. getTracker, trackEvent and trackScreen all depend on
        // it having run.
        AnalyticsTrackers.initialize(this);
        // Creates the APP tracker now and caches it in the AnalyticsTrackers map, so later
        // getTracker calls reuse this same object.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);

        AdsManager.getInstance(this).fetchAd();
        AdsManager.getInstance(this).initAds(this);

        // First run only
        if (Preferences.getInstall(this) == 0) {
            AdsConfig.getInstance(this).saveContentTime();
            // Raising the stored count from 0 to 1 makes the check above false on later starts, as
            // long as the stored value is kept.
            Preferences.setInstall(this, Preferences.getInstall(this) + 1);
        }

        // Auto update mod
        UpdateWorker.schedule(getApplicationContext());

        // The billing callbacks below call MyApplication.getInstance(), so they depend on this
        // assignment having already run.
        instance = this;

        // Tracking install event
        if (!PreferenceUtils.contains("app_install", this)) {
            // The key is written before the event is sent, so the install event goes out at most
            // once while the key stays stored.
            PreferenceUtils.putString("app_install", "ok", this);
            trackEvent("install", "install", "install");
        }

        // Billing
        billingProcessor = d.b.a.a.a.c_2.B(this, getString(R.string.apikey), getString(R.string.id_app), new d.b.a.a.a.c_2.c_3() {
            // Error callback. Codes 100–104 and 110–113 each send one "Billing" event with a fixed
            // action; some labels append the error message. Any other code sends nothing. Example:
            // code 102 with message "x" sends action BILLING_ERROR_INVALID_SIGNATURE and label
            // "Public key signature doesn't match! x".
            @Override
            public void b(int errorCode, Throwable error) {

                String errorText = "onBillingError: " + errorCode;

                // A null error becomes "", so the labels below never end in "null".
                String message = error != null ? error.getMessage() : "";

                switch (errorCode) {
                    case 100:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_FAILED_LOAD_PURCHASES",
                                "Error in loadPurchasesByType " + message);
                        return;
                    case 101:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE",
                                "BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE");
                        return;
                    case 102:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_INVALID_SIGNATURE",
                                "Public key signature doesn't match! " + message);
                        return;
                    case 103:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_LOST_CONTEXT",
                                "BILLING_ERROR_LOST_CONTEXT");
                        return;
                    case 104:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_INVALID_MERCHANT_ID",
                                "Invalid or tampered merchant id! " + message);
                        return;
                }

                // Reached only when the first switch matched none of its cases, because each of
                // those cases returns.
                switch (errorCode) {
                    case 110:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_OTHER_ERROR",
                                "Error in purchase " + message);
                        return;
                    case 111:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_CONSUME_FAILED",
                                "Error in consumePurchase " + message);
                        return;
                    case 112:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_SKUDETAILS_FAILED",
                                "Failed to call getSkuDetails " + message);
                        return;
                    case 113:
                        MyApplication.getInstance().trackEvent("Billing", "BILLING_ERROR_BIND_PLAY_STORE_FAILED",
                                "error in bindPlayServices " + message);
                        return;
                }
            }

            // Success callback. It sends a "Billing"/"OK" event and then notifies pendingCallback.
            // pendingCallback is not cleared afterwards, so a later success notifies the same
            // listener again unless startSubscription has replaced it.
            @Override
            public void d(java.lang.String productId, g_2 details) {
                String productText = "productId: " + productId;
                String responseText = "responseData: " + details.f.b;
                String purchaseText = "purchaseData: " + details.f.d_4;

                MyApplication.getInstance().trackEvent("Billing", "OK", "Success");
                if (pendingCallback != null) {
                    pendingCallback.onSuccess();
                }
            }

            @Override
            public void a() {

            }

            @Override
            public void c() {

            }
        });
        // isBillingReady calls r() again whenever t() reports false.
        billingProcessor.r();
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Throws IllegalStateException if AnalyticsTrackers.initialize has not run yet.
     */
    public synchronized Tracker getTracker() {

        return AnalyticsTrackers.getInstance()
                .getTracker(AnalyticsTrackers.TrackerTarget.APP);
    }

    /**
     * Subscribes to the "all" topic, then asynchronously stores the instance ID token in
     * Preferences. A failed task is ignored, so any previously stored token stays as it was.
     */
    public void registerPushNotifications() {

        FirebaseMessaging.getInstance().subscribeToTopic("all");

        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    // Runs when the task completes, which can be after onCreate has returned.
                    Preferences.setIdToken(getApplicationContext(), token);
                }
            });

    }

    /**
     * Holds one listener at a time: the latest one passed to startSubscription. The success
     * callback d reads it.
     */
    BillingListener pendingCallback;
    d.b.a.a.a.c_2 billingProcessor;

    /**
     * Returns true only when billingProcessor exists and t() is true. Otherwise it calls r() and
     * returns false, so callers treat false as "not yet" rather than as a final answer.
     */
    public boolean isBillingReady() {
        if (billingProcessor != null && billingProcessor.t()) {
            return true;
        } else {
            billingProcessor.r();
            return false;
        }
    }

    /**
     * Returns false when products are disabled in the ads config or billing is not ready. It then
     * walks "list_product" and returns true at the first enabled id for which w(id) is true. A
     * false purchaseInfo.f.d_4.i for the configured product ID ends the whole check with false
     * before later entries are tried.
     */
    public boolean hasPurchasedProduct() {

        if (!AdsConfig.getInstance(this).isProductEnabled()) {
            return false;
        }

        if (!isBillingReady()) {
            return false;
        }

        billingProcessor.z();

        try {

            // The "" default makes a missing key fail to parse as JSON. The catch below turns that
            // failure into false.
            JSONArray listProduct = new JSONArray(AdsConfig.getInstance(this).getAdsData().optString("list_product", ""));
            for (int i = 0; i < listProduct.length(); i++) {
                JSONObject product = listProduct.getJSONObject(i);
                String id = product.optString("id", "");
                // An entry without a "disable" key counts as disabled because the default is true.
                // For example, [{"id":"a"}] never reaches w.
                boolean disable = product.optBoolean("disable", true);
                if (!disable) {

                    // Any exception from this lookup is swallowed, including one from a null
                    // purchaseInfo. In that case the check falls through to w(id) for the same
                    // entry.
                    try {
                        g_2 purchaseInfo = billingProcessor.q(AdsConfig.getInstance(getApplicationContext()).getProductId());
                        String purchaseTime = "purchaseTime: " + purchaseInfo.f.d_4.e;
                        String purchaseState = "purchaseState: " + purchaseInfo.f.d_4.f;
                        String autoRenewing = "autoRenewing: " + purchaseInfo.f.d_4.i;
                        String purchased = id + " isPurchased: " + billingProcessor.w(id);

                        if (!purchaseInfo.f.d_4.i) {
                            return false;
                        }

                    } catch (Exception e) {
                    }

                    if (billingProcessor.w(id)) {
                        return true;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Follows the same steps as hasPurchasedProduct, but reads "list_sub", looks up the configured
     * subscription ID and asks x(id). Example: with [{"id":"s1"},{"id":"s2","disable":false}], s1
     * is skipped and only s2 is checked.
     */
    public boolean hasActiveSubscription() {

        if (!AdsConfig.getInstance(this).isProductEnabled()) {
            return false;
        }

        if (!isBillingReady()) {
            return false;
        }

        billingProcessor.z();

        try {

            JSONArray listSub = new JSONArray(AdsConfig.getInstance(this).getAdsData().optString("list_sub", ""));
            for (int i = 0; i < listSub.length(); i++) {
                JSONObject subscription = listSub.getJSONObject(i);
                String id = subscription.optString("id", "");
                boolean disable = subscription.optBoolean("disable", true);
                if (!disable) {

                    try {
                        g_2 purchaseInfo = billingProcessor.q(AdsConfig.getInstance(getApplicationContext()).getSubscriptionId());
                        String purchaseTime = "purchaseTime: " + purchaseInfo.f.d_4.e;
                        String purchaseState = "purchaseState: " + purchaseInfo.f.d_4.f;
                        String autoRenewing = "autoRenewing: " + purchaseInfo.f.d_4.i;
                        String subscribed = id + " isSubscribed: " + billingProcessor.x(id);

                        if (!purchaseInfo.f.d_4.i) {
                            return false;
                        }

                    } catch (Exception e) {
                    }

                    if (billingProcessor.x(id)) {
                        return true;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Stores the callback first, so every exit path leaves it as pendingCallback. onError is
     * called when s(this), u() or y() is false. When billing is not ready the method returns
     * without calling either listener method.
     */
    public void startSubscription(Activity activity, BillingListener callback) {

        pendingCallback = callback;
        if (!d.b.a.a.a.c_2.s(this)) {
            callback.onError();
            return;
        }

        if (!isBillingReady()) {
            return;
        }

        boolean available = billingProcessor.u();
        if (!available) {
            callback.onError();
            return;
        }

        if (!billingProcessor.y()) {
            callback.onError();
            return;
        }

        // Call subscribe
        String subscriptionId = AdsConfig.getInstance(this).getSubscriptionId();
        String subscribeText = "call subscribe->" + subscriptionId;
        // Nothing is returned here. A successful result reaches the listener later through the
        // success callback d.
        billingProcessor.H(activity, subscriptionId);
    }

    /**
     * Sends one event hit. It throws IllegalStateException, through getTracker, if
     * AnalyticsTrackers has not been initialized.
     */
    public void trackEvent(String category, String action, String label) {

        Tracker tracker = getTracker();

        // Build and send an Event.
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        event.setCategory(category);
        event.setAction(action);
        event.setLabel(label);
        tracker.send(event.build());
    }

    /**
     * A null exception is ignored. The description is built by StandardExceptionParser from the
     * current thread's name and the exception.
     */
    public void trackException(Exception e) {
        if (e != null) {

            Tracker tracker = getTracker();

            HitBuilders.ExceptionBuilder exceptionBuilder = new HitBuilders.ExceptionBuilder();
            exceptionBuilder.setDescription(new StandardExceptionParser(MyApplication.this, null)
                    .getDescription(Thread.currentThread().getName(), e));
            exceptionBuilder.setFatal(false);        // indicate this was not a fatal exception

            tracker.send(exceptionBuilder.build());

        }
    }

    public void trackScreen(String screenName) {

        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued hits right away instead of waiting for the periodic dispatch, so each
        // screen view goes out promptly.
        GoogleAnalytics.getInstance(MyApplication.this).dispatchLocalHits();
    }

    public static DisplayImageOptions createImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.delayBeforeLoading(0);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.considerExifParams(false);
        // ARGB_8888 stores 4 bytes per pixel, so a 100×100 image takes 40,000 bytes in the memory
        // cache.
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        // 500 ms fade that animates only images loaded from the network. Images coming from the
        // disk or memory cache appear without the fade.
        builder.displayer(new FadeInBitmapDisplayer(500, true, false, false));
        return builder.build();
    }

}
