/*
 * Checks what the app does as it starts: the settings and ad ids it keeps, the token and content
 * time, the scheduled update job and a single install hit. It also checks that events, screens and
 * exceptions become tracker hits with the expected fields.
 */
package com.seldetro.modsassembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.google.android.gms.analytics.Tracker;
import com.seldetro.modsassembly.ads.AdsConfig;
import com.seldetro.modsassembly.network.Preferences;
import com.seldetro.modsassembly.updatecontent.UpdateWorker;

import lib.base.core.util.PreferenceUtils;

import org.junit.Test;

import java.util.Map;

public class AppStartTest extends AppTestCase {

    private static long installHits(Tracker tracker) {
        // Counts hits whose event action field "&ea" is "install".
        return tracker.hits.stream().filter(hit -> "install".equals(hit.get("&ea"))).count();
    }

    @Test
    public void startKeepsSettingsAdIdsTokenAndContentTimeSchedulesUpdatesAndTracksTheInstallOnce() throws Exception {
        assertEquals("interstitial-unit-1", Preferences.getFullAdmob(app));
        assertEquals("rewarded-unit-1", Preferences.getVideoAdmob(app));
        // Index 1 picks the second banner id.
        assertEquals("banner-unit-2", Preferences.getBannerAdmob(app, 1));
        assertEquals("com.example.game", Preferences.getAppApkId(app));
        assertEquals("http://content-server.example/files/game-trial.apk", Preferences.getLinkApk(app));
        assertEquals("month_sub", AdsConfig.getInstance(app).getSubscriptionId());
        // The base setup waits only for the country fields, so the token is waited for here.
        waitFor(() -> !Preferences.getIdToken(app).isEmpty());
        assertTrue(PreferenceUtils.contains(AdsConfig.timeShowContentKey, app));
        // The first pending job is expected to be the update worker's.
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(UpdateWorker.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertEquals(1, installHits(app.getTracker()));

        // With the singletons reset, a second onCreate sends no install hit, so the install is
        // tracked once.
        resetSingletons();
        app.onCreate();
        assertEquals(0, installHits(app.getTracker()));
    }

    @Test
    public void eventsScreensAndExceptionsReachTheTracker() {
        Tracker tracker = app.getTracker();
        int before = tracker.hits.size();

        app.trackEvent("Download", "Maps", "Survival");
        app.trackScreen("DetailItemActivity");
        app.trackException(new IllegalStateException("broken"));
        // A null exception adds no hit, hence three hits from four calls.
        app.trackException(null);

        assertEquals(before + 3, tracker.hits.size());
        Map<String, String> event = tracker.hits.get(before);
        assertEquals("Download", event.get("&ec"));
        assertEquals("Survival", event.get("&el"));
        assertEquals("DetailItemActivity", tracker.hits.get(before + 1).get("&cd"));
        Map<String, String> exception = tracker.hits.get(before + 2);
        // The exception description starts with the exception's simple class name, and "&exf" set
        // to "0" marks it non-fatal.
        assertTrue(exception.get("&exd").startsWith("IllegalStateException"));
        assertEquals("0", exception.get("&exf"));
    }
}
