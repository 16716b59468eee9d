/*
 * Checks the message update. UpdateWorker.checkMessages stores the newest message id, its link and
 * a success status, and a second run with the same newest id does not set the link again.
 * Destroying home opens a waiting link with ACTION_VIEW only once the stored content-show time is
 * old enough, then clears the link.
 */
package com.seldetro.modsassembly.updatecontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seldetro.modsassembly.AppTestCase;
import com.seldetro.modsassembly.MainActivity;
import com.seldetro.modsassembly.ads.AdsConfig;
import com.seldetro.modsassembly.network.Preferences;

import lib.base.core.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateTest extends AppTestCase {

    @Test
    public void workerRunKeepsTheNewestMessageAndASecondRunLeavesIt() {
        UpdateWorker.checkMessages(app);
        assertEquals("2", Preferences.getLastMessageId(app));
        assertEquals("http://content-server.example/news/2", Preferences.getLinkShow(app));
        assertEquals("success", Preferences.getLastRequestStatus(app));

        // Clearing the link shows whether the second run writes it again. It stays empty because
        // id 2 is already stored.
        Preferences.setLinkShow(app, "");
        UpdateWorker.checkMessages(app);
        assertEquals("2", Preferences.getLastMessageId(app));
        assertEquals("", Preferences.getLinkShow(app));
    }

    @Test
    public void leavingHomeOpensTheWaitingLinkOnlyOnceTheIntervalHasPassed() {
        Preferences.setLinkShow(app, "http://content-server.example/news/2");
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Moves the stored content-show time two minutes back, past the interval; the first
        // destroy above, without this, opened nothing.
        PreferenceUtils.putLong(AdsConfig.timeShowContentKey, System.currentTimeMillis() - 2 * 60 * 1000, app);
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://content-server.example/news/2", opened.getDataString());
        assertEquals("", Preferences.getLinkShow(app));
    }
}
