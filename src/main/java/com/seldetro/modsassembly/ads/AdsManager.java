/*
 * Loads and shows banner, interstitial and rewarded ads through the Google Mobile Ads SDK, gated
 * by AdsConfig settings and by ad unit IDs from Preferences. Interstitial and rewarded requests
 * first put a placeholder layout into a caller's container, then hide that container when the ad
 * loads or fails. Callers learn the outcome only through InterstitialCallback or RewardedCallback.
 * The call comes at once when a check refuses the ad, or later from the SDK listener. A single
 * shared instance keeps the ad objects and the reward flag between calls.
 */
package com.seldetro.modsassembly.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldetro.modsassembly.R;
import com.seldetro.modsassembly.analytics.Analytics;
import com.seldetro.modsassembly.network.ApiRequest;
import com.seldetro.modsassembly.network.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import lib.base.core.task.ApiCallback;

public class AdsManager {
    Context context;
    public static AdsManager instance;
    private PublisherInterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;
    /**
     * Set by onRewarded and cleared when a rewarded ad opens; decides whether closing the ad
     * counts as a reward.
     */
    boolean rewardGranted;

    public AdsManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept for all later calls.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    private PublisherAdRequest buildAdRequest() {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        // Every request registers this device ID as a test device.
        builder.addTestDevice("F28EBA138A48C748358C09DF1D78CA72");
        return builder.build();
    }

    public void initAds(Context context) {
        MobileAds.initialize(context);

    }

    /**
     * Starts an ApiRequest of type 2; both callbacks only call the base ApiCallback methods.
     */
    public void fetchAd() {
        new ApiRequest(new ApiCallback() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);

            }

            @Override
            public void onSuccess(int code, Object message, String type) {
                super.onSuccess(code, message, type);

            }
        }, 2, context).execute();
    }

    /**
     * Adds a banner-size ad for the numbered slot to container and shows rootView only after it
     * loads; nothing is added when ads are disabled or the slot has no unit ID.
     */
    public void loadBannerAd(ViewGroup rootView, ViewGroup container, int number) {
        if (!AdsConfig.getInstance(context).isAdsEnabled()) {
            return;
        }

        String adUnitId = Preferences.getBannerAdmob(context, number);
        if (adUnitId.isEmpty()) {
            return;
        }

        // Hiển thị quảng cáo lên view
        PublisherAdView ad = new PublisherAdView(context);
        ad.setAdSizes(AdSize.BANNER);
        ad.setAdUnitId(adUnitId);
        PublisherAdRequest adRequest = buildAdRequest();
        ad.loadAd(adRequest);
        // The ad view is added before it loads; rootView's visibility, not the container's,
        // reflects the outcome.
        container.addView(ad);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rootView.setVisibility(View.VISIBLE);
            }
        });
    }


    public void showInterstitial(ViewGroup rootView, InterstitialCallback callback) {
        if (!AdsConfig.getInstance(context).isAdsEnabled()) {
            callback.onAdSkipped();
            return;
        }

        // Checks run in order: ads enabled, device locale country differing from
        // Preferences.getCountrySub, the AdsConfig cooldown, then a non-empty unit ID; any failed
        // check calls onAdSkipped at once, before anything is shown.
        final String country = context.getResources().getConfiguration().locale.getCountry();

        if (country.equals(Preferences.getCountrySub(context))) {
            callback.onAdSkipped();
            return;
        }
        if (!AdsConfig.getInstance(context).canShowAd()) {
            callback.onAdSkipped();
            return;
        }
        // ID quảng cáo
        final String adUnitId = Preferences.getFullAdmob(context);
        if (adUnitId.isEmpty()) {
            callback.onAdSkipped();
            return;
        }
        // Hiển thị placeholder
        showAdPlaceholder(context, rootView);
        interstitialAd = new PublisherInterstitialAd(context);
        // The listener shows its own ad, even if a later call has replaced the field by then.
        final PublisherInterstitialAd ad = interstitialAd;
        interstitialAd.setAdUnitId(adUnitId);

        PublisherAdRequest adRequest = buildAdRequest();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                hideView(rootView);
                callback.onAdSkipped();
                Analytics.getInstance(context).logEvent("false_full");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callback.onAdClosed();
                // Recording the close time starts the cooldown that canShowAd checks before the
                // next interstitial.
                AdsConfig.getInstance(context).saveAdsTime();
                Analytics.getInstance(context).logEvent("close_full");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                hideView(rootView);
                ad.show();
                Analytics.getInstance(context).logEvent("show_full");
            }
        });
    }

    /**
     * Like showInterstitial but without the cooldown check; onRewarded is called only if the
     * reward was earned before closing, and closing early calls neither callback method.
     */
    public void showRewardedAd(ViewGroup adContainer, RewardedCallback callback) {
        if (!AdsConfig.getInstance(context).isAdsEnabled()) {
            callback.onAdFailed();
            return;
        }
        final String idVideos = Preferences.getVideoAdmob(context);
        if (idVideos.isEmpty()) {
            callback.onAdFailed();
            return;
        }

        final String country = context.getResources().getConfiguration().locale.getCountry();

        if (country.equals(Preferences.getCountrySub(context))) {
            callback.onAdFailed();
            return;
        }

        showAdPlaceholder(context, adContainer);
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.loadAd(idVideos,
                new AdRequest.Builder().build());

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                // Reset on each open so a reward from an earlier ad cannot carry over.
                rewardGranted = false;
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                hideView(adContainer);
                rewardedAd.show();
                Analytics.getInstance(context).logEvent("onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (!rewardGranted) {
                    return;
                }
                // Trả về kết quả thành công
                callback.onRewarded();

            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                rewardGranted = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Analytics.getInstance(context).logEvent("show_video_fail");
                // Nếu quảng cáo lỗi, kết thúc
                callback.onAdFailed();
                hideView(adContainer);
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
    }

    private static void hideView(ViewGroup adContainer) {
        adContainer.setVisibility(View.GONE);
    }

    private static void showAdPlaceholder(Context context, ViewGroup rootView) {
        // Hiển thị view quảng cáo placeholder
        View placeholderView = LayoutInflater.from(context).inflate(R.layout.dialog_ads, null);
        rootView.setVisibility(View.VISIBLE);
        rootView.addView(placeholderView);
    }


}
