/*
 * Robolectric tests of the ad flows through AdsManager: callbacks append their outcome names to a
 * shared list, and each test waits on that list or on views before asserting. They cover the home
 * banner's layout, interstitial showing and skipping, two overlapping interstitial requests, and
 * the rewarded ad's success and failure.
 */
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
import java.util.Arrays;
import java.util.List;

public class AdsTest extends AppTestCase {
    /**
     * Fresh for each test, as JUnit makes one instance per test method.
     */
    private final List<String> outcomes = new ArrayList<>();

    private final InterstitialCallback interstitialOutcome = new InterstitialCallback() {
        @Override
        public void onAdClosed() {
            outcomes.add("closed");
        }

        @Override
        public void onAdSkipped() {
            outcomes.add("skipped");
        }
    };

    private String showInterstitial(RelativeLayout container) {
        // Index of the outcome this call will add, so earlier outcomes are not read again.
        int count = outcomes.size();
        AdsManager.getInstance(app).showInterstitial(container, interstitialOutcome);
        waitFor(() -> outcomes.size() > count);
        return outcomes.get(count);
    }

    @Test
    public void homeBannerShowsOnceItsAdLoads() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner root is only expected to become visible after its ad loads in the background.
        waitFor(() -> home.findViewById(R.id.rlRootBanner).getVisibility() == View.VISIBLE);
        ViewGroup banner = home.findViewById(R.id.lnShowBanner);
        assertEquals(1, banner.getChildCount());

        // a 50dp strip under the home content, which keeps the rest of the column
        waitFor(() -> !banner.isLayoutRequested());
        // 50dp in pixels: with density 2 that is 100.
        int strip = Math.round(50 * home.getResources().getDisplayMetrics().density);
        assertEquals(strip, banner.getChildAt(0).getHeight());
        ViewGroup column = (ViewGroup) banner.getParent().getParent();
        // Example: a column of 800 with a first child of 56 and a strip of 50 leaves 694 for the
        // second child.
        assertEquals(column.getHeight() - column.getChildAt(0).getHeight() - strip, column.getChildAt(1).getHeight());
    }

    @Test
    public void interstitialShowsThenIsSkippedInsideTheIntervalAndForTheStoredCountry() {
        RelativeLayout container = new RelativeLayout(app);

        assertEquals("closed", showInterstitial(container));
        // The shown interstitial was added as one view to the container.
        assertEquals(1, container.getChildCount());
        // Asked again at once, it is skipped.
        assertEquals("skipped", showInterstitial(container));

        // The last show time is set two minutes back and the device's own country stored as the
        // subscription country; the ad is still skipped and nothing more is added.
        PreferenceUtils.putLong(AdsConfig.timeShowAdsKey, System.currentTimeMillis() - 2 * 60 * 1000, app);
        Preferences.setCountrySub(app, app.getResources().getConfiguration().locale.getCountry());
        assertEquals("skipped", showInterstitial(container));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void anInterstitialAskedForAgainBeforeTheFirstLoadsStillShowsAndCloses() {
        AdsManager.getInstance(app).showInterstitial(new RelativeLayout(app), interstitialOutcome);
        AdsManager.getInstance(app).showInterstitial(new RelativeLayout(app), interstitialOutcome);
        // Both requests get an outcome even though the second came before the first ad loaded.
        waitFor(() -> outcomes.size() == 2);
        assertEquals(Arrays.asList("closed", "closed"), outcomes);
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
        // Read without waiting, so the failure must be reported during the showRewardedAd call
        // itself.
        assertEquals("failed", outcomes.get(1));
    }
}
