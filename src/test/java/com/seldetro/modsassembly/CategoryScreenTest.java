/*
 * Drives the category screen end to end. category(...) parses the category list fetched from the
 * content server, openCategory passes one item through a parcel into a launched
 * CategorySubActivity, and shownList finds the RecyclerView of the fragment currently marked
 * visible. The tests check the header text, the tabs, the banner row height, paging on scroll, the
 * category id stored when a tab is selected, and the search bar's open, match, cancel and close
 * states. List contents are filled after setup returns, so counts are polled with waitFor rather
 * than read once.
 */
package com.seldetro.modsassembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seldetro.modsassembly.adapters.ItemAdapter;
import com.seldetro.modsassembly.adapters.ItemWithBannerAdapter;
import com.seldetro.modsassembly.fragments.CategoryListFragment;
import com.seldetro.modsassembly.network.Preferences;

import lib.base.core.model.ContentItem;
import lib.base.core.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CategoryScreenTest extends AppTestCase {

    /** The server's category at this index. */
    static ContentItem category(int index) throws Exception {
        // Fetches and parses the whole list on each call. An index past its end throws
        // IndexOutOfBoundsException from get, and a failed fetch or parse propagates as the
        // declared Exception.
        return JsonUtil.parseList(fetch("http://content-server.example/category.php")).get(index);
    }

    /** Opens the category as the system hands it on: the item written to a parcel and read back. */
    static CategorySubActivity openCategory(ContentItem category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategorySubActivity.class).putExtra("data", category);
        Parcel parcel = Parcel.obtain();
        // Writing the intent out and reading it back makes the "data" extra go through parceling,
        // which passing the intent directly would skip.
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start of the written data; without this createFromParcel would start
        // reading at the end.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The read-back extras need a class loader that knows ContentItem before the "data" extra
        // can be unparceled.
        received.setExtrasClassLoader(ContentItem.class.getClassLoader());
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(CategorySubActivity.class, received).setup().get();
    }

    /**
     * Returns rcList from the first fragment of the given type whose user-visible hint is set.
     * With Fragment.class any visible fragment matches, so the result follows the manager's
     * fragment order. It throws AssertionError instead of returning null when none is shown.
     */
    static RecyclerView shownList(CategorySubActivity screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getUserVisibleHint()) {
                return fragment.getView().findViewById(R.id.rcList);
            }
        }
        throw new AssertionError("no shown " + type.getSimpleName());
    }

    /**
     * The first category shows header "Maps" and three tabs, with "Survival" second. Its first
     * list holds four rows and the splash hides. Selecting tab 1 loads ten posts and stores "11".
     * Scrolling to position 9, the last of those ten, loads three more, for 13.
     */
    @Test
    public void categoryScreenShowsTabsAndEachTabsPostsPageByPage() throws Exception {
        CategorySubActivity screen = openCategory(category(0));

        assertEquals("Maps", ((TextView) screen.findViewById(R.id.tvType)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.navigation);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Survival", tabs.getTabAt(1).getText().toString());
        RecyclerView featured = shownList(screen, Fragment.class);
        waitFor(() -> featured.getAdapter().getItemCount() == 4);
        waitFor(() -> screen.findViewById(R.id.layoutSplash).getVisibility() == View.GONE);
        // the first row's banner strip
        View row = featured.findViewHolderForAdapterPosition(0).itemView;
        // Waits for the banner to show and the row to finish layout, since getHeight is stale
        // while a layout is still requested.
        waitFor(() -> row.findViewById(R.id.rlRootBanner).getVisibility() == View.VISIBLE && !row.isLayoutRequested());
        // The expected height is 50dp in pixels: at density 1.5, for example, Math.round(50 * 1.5)
        // = 75.
        assertEquals(Math.round(50 * screen.getResources().getDisplayMetrics().density),
                row.findViewById(R.id.lnShowBanner).getHeight());

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The condition holds from the start, so this adds no check; it runs only for what waitFor
        // does before testing it.
        waitFor(() -> true);
        RecyclerView survival = shownList(screen, CategoryListFragment.class);
        waitFor(() -> survival.getAdapter().getItemCount() == 10);
        assertEquals("11", Preferences.getTypeCatId(app));

        survival.scrollToPosition(9);
        waitFor(() -> survival.getAdapter().getItemCount() == 13);
    }

    /**
     * Replaces the item's menus JSON with one Survival entry of category 11, then expects the
     * first tab's first post to carry cat "11". The first tab therefore follows the passed item's
     * menus.
     */
    @Test
    public void firstTabListsThePostsOfItsOwnMenusCategory() throws Exception {
        ContentItem maps = category(0);
        maps.put("menus", "[{\"name\":\"Survival\",\"cat\":\"11\"}]");
        CategorySubActivity screen = openCategory(maps);
        RecyclerView first = shownList(screen, Fragment.class);
        waitFor(() -> first.getAdapter().getItemCount() > 0);
        assertEquals("11", ((ItemWithBannerAdapter) first.getAdapter()).getItem(0).getString("cat", ""));
    }

    @Test
    public void searchBarOpensListsMatchesCancelsAndCloses() throws Exception {
        CategorySubActivity screen = openCategory(category(2));
        View searchText = screen.findViewById(R.id.lnViewTextSearch);
        EditText query = screen.findViewById(R.id.edtSearch);
        RecyclerView results = screen.findViewById(R.id.rcListSearch);

        screen.findViewById(R.id.rlBtSearch).performClick();
        assertEquals(View.VISIBLE, searchText.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lnViewType).getVisibility());

        query.setText("minion");
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, results.getVisibility());

        // a fresh install is due an interstitial: it shows over the results, then the post opens
        waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
        // The id is read before the click so the started intent can be matched against it.
        String postId = ((ItemAdapter) results.getAdapter()).getItem(0).getString("id", "");
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The single child of rlAdsSearch is the interstitial shown over the results.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.rlAdsSearch)).getChildCount());
        // The detail activity starts only after the interstitial, so the test waits for it to
        // appear.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(postId, ((ContentItem) opened.getParcelableExtra("data")).getString("id", ""));

        // Cancel empties the query and hides the results but leaves the search bar open.
        screen.findViewById(R.id.imgCancelSearch).performClick();
        assertEquals("", query.getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, searchText.getVisibility());

        // Back closes the search bar and brings back the type header and the search button.
        screen.findViewById(R.id.imgBackSearch).performClick();
        assertEquals(View.GONE, searchText.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lnViewType).getVisibility());
        assertTrue(screen.findViewById(R.id.rlBtSearch).isShown());
    }
}
