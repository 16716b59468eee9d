package com.seldetro.modsassembly;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seldetro.modsassembly.ads.AdsConfig;
import com.seldetro.modsassembly.ads.AdsManager;
import com.seldetro.modsassembly.ads.InterstitialCallback;
import com.seldetro.modsassembly.ads.RewardedCallback;
import com.seldetro.modsassembly.network.Preferences;

import lib.base.core.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTestCase {
    private final List<String> outcomes = new ArrayList<>();

    private String showInterstitial(RelativeLayout container) {
        int count = outcomes.size();
        AdsManager.getInstance(app).showInterstitial(container, new InterstitialCallback() {
            @Override
            public void onAdClosed() {
                outcomes.add("closed");
            }

            @Override
            public void onAdSkipped() {
                outcomes.add("skipped");
            }
        });
        waitFor(() -> outcomes.size() > count);
        return outcomes.get(count);
    }

    @Test
    public void homeBannerShowsOnceItsAdLoads() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.rlRootBanner).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.lnShowBanner)).getChildCount());
    }

    @Test
    public void interstitialShowsThenIsSkippedInsideTheIntervalAndForTheStoredCountry() {
        RelativeLayout container = new RelativeLayout(app);

        assertEquals("closed", showInterstitial(container));
        assertEquals(1, container.getChildCount());
        assertEquals("skipped", showInterstitial(container));

        PreferenceUtils.putLong(AdsConfig.timeShowAdsKey, System.currentTimeMillis() - 2 * 60 * 1000, app);
        Preferences.setCountrySub(app, app.getResources().getConfiguration().locale.getCountry());
        assertEquals("skipped", showInterstitial(container));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void rewardedAdGrantsItsRewardAndFailsForTheStoredCountry() {
        RewardedCallback callback = new RewardedCallback() {
            @Override
            public void onRewarded() {
                outcomes.add("rewarded");
            }

            @Override
            public void onAdFailed() {
                outcomes.add("failed");
            }
        };
        AdsManager.getInstance(app).showRewardedAd(new RelativeLayout(app), callback);
        waitFor(() -> outcomes.size() == 1);
        assertEquals("rewarded", outcomes.get(0));

        Preferences.setCountrySub(app, app.getResources().getConfiguration().locale.getCountry());
        AdsManager.getInstance(app).showRewardedAd(new RelativeLayout(app), callback);
        assertEquals("failed", outcomes.get(1));
    }
}
