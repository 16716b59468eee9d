/*
 * Checks the home screen: the banner pager and its indicator, the category list with disabled
 * entries left out, and the buttons and rows that open a category. It also covers two failure
 * paths, a server that is down with no network, and a server that answers with something other
 * than JSON. startHome is shared with other test classes and returns only once the category list
 * has rows.
 */
package com.seldetro.modsassembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lib.base.core.model.ContentItem;
import me.relex.circleindicator.CircleIndicator;

import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestCase {

    static MainActivity startHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return home;
    }

    @Test
    public void homeListsBannersAndEnabledCategories() {
        MainActivity home = startHome();

        assertEquals(View.GONE, home.findViewById(R.id.layoutSplash).getVisibility());
        // Five banners, with one indicator child per pager page.
        assertEquals(5, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(5, ((CircleIndicator) home.findViewById(R.id.circle)).getChildCount());
        // nine categories on the server, one of them disabled
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void homeButtonAndCategoryRowOpenThatCategory() {
        MainActivity home = startHome();

        home.findViewById(R.id.imgBuilDing).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CategorySubActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("builder", ((ContentItem) started.getParcelableExtra("data")).getString("id", ""));

        RecyclerView list = home.findViewById(R.id.list);
        // The row at position 2 opens the category whose id is "mods".
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(CategorySubActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mods", ((ContentItem) started.getParcelableExtra("data")).getString("id", ""));
    }

    @Test
    public void serverDownShowsTheErrorAndWithoutNetworkTheClosingDialog() {
        // Both the proxy port and the active network are taken away before the activity starts.
        useProxyPort(1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Network error, please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.layoutSplash).getVisibility());
        // with no categories, a category button opens an empty category screen
        home.findViewById(R.id.imgMaps).performClick();
        CategorySubActivity screen = Robolectric.buildActivity(CategorySubActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(0, ((TabLayout) screen.findViewById(R.id.navigation)).getTabCount());
        // Its positive button finishes the home activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertTrue(home.isFinishing());
    }

    @Test
    public void serverAnsweringBadJsonGivesTheParseErrorWithoutTheClosingDialog() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            // A 200 response with an HTML body, so the request succeeds but parsing fails.
            byte[] body = "<html>maintenance</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        useProxyPort(broken.getAddress().getPort());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Data error, please try again!", ShadowToast.getTextOfLatestToast());
            // Only the parse toast shows; no alert dialog is created.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // stop(0) shuts the server without delay and runs even when an assertion fails.
            broken.stop(0);
        }
    }
}
