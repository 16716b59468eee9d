/*
 * Opens a post's detail screen the way a user reaches it, from home to the Maps category to a post
 * in its first tab. It checks counts, related posts, view counting, likes and comments against
 * what the content server reports. serverPost scans the server's full post list for an id, and
 * clickPost finds the row by that post's name, so each lookup refetches and reflects the server's
 * current state. Tests that change server state compare against a value read before the action.
 */
package com.seldetro.modsassembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seldetro.modsassembly.adapters.ItemAdapter;
import com.seldetro.modsassembly.fragments.CategoryListFragment;

import com.seldetro.modsassembly.network.Preferences;

import lib.base.core.model.ContentItem;
import lib.base.core.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailTest extends AppTestCase {

    /** Clicks the post in the category's first tab and gives what it starts, through the interstitial. */
    static Intent clickPost(CategorySubActivity screen, String postId) {
        // Fragment 0 is taken as the first tab. The post must be one of its four rows and already
        // bound, because the loop below has no bound and stops only on a name match.
        RecyclerView featured = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rcList);
        waitFor(() -> featured.getAdapter().getItemCount() == 4);
        int position = 0;
        // Matches the row by its displayed name, fetched from the server for the given id.
        while (!((TextView) featured.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvName)).getText()
                .equals(postName(postId))) {
            position++;
        }
        featured.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click goes through the interstitial first, so the started activity is waited for,
        // not read at once.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Fetches with an empty search term and returns the first post whose id matches. Fetch or
     * parse failures are rethrown as AssertionError, so callers need no throws clause. A missing
     * id also fails.
     */
    static ContentItem serverPost(String id) {
        try {
            for (ContentItem post : JsonUtil.parseList(fetch("http://content-server.example/api.php?s="))) {
                if (post.getString("id", "").equals(id)) {
                    return post;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no post " + id);
    }

    static String postName(String id) {
        return serverPost(id).getString("name", "");
    }

    /** Opens Maps from the home screen, then a post of its first tab. */
    static DetailItemActivity openPost(String postId) {
        MainActivity home = HomeTest.startHome();
        home.findViewById(R.id.imgMaps).performClick();
        // The intent from the home click is used as it is, without the parcel round trip.
        CategorySubActivity screen = Robolectric.buildActivity(CategorySubActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        DetailItemActivity detail = Robolectric.buildActivity(DetailItemActivity.class, clickPost(screen, postId)).setup().get();
        // Returns only once related posts are listed, so callers can read the detail views without
        // waiting.
        waitFor(() -> detail.smallItemAdapter.getItemCount() > 0);
        return detail;
    }

    private static String text(DetailItemActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * The shown counts, description and version match the values read before opening, and three
     * comments are shown. The four related posts come from category 5, and the server's view count
     * for 101 rises by exactly one.
     */
    @Test
    public void postOpensDetailWithCountsRelatedPostsAndCountsAView() throws Exception {
        ContentItem before = serverPost("101");
        DetailItemActivity detail = openPost("101");

        assertEquals(before.getString("likes", ""), text(detail, R.id.tvLike));
        assertEquals(before.getString("views", ""), text(detail, R.id.tvView));
        assertEquals(before.getString("downloads", ""), text(detail, R.id.tvDownload));
        assertEquals(before.getString("description", ""), text(detail, R.id.tvDescription));
        assertEquals("Version: " + before.getString("version", ""), text(detail, R.id.tvVersion));
        assertEquals("3", text(detail, R.id.tvComment));
        // related posts: the four of the first tab's category
        assertEquals(4, detail.smallItemAdapter.getItemCount());
        assertEquals("5", detail.smallItemAdapter.getItem(0).getString("cat", ""));
        // Refetches until the server count is one above the earlier reading, which shows that
        // opening the screen counted a view.
        waitFor(() -> Integer.parseInt(serverPost("101").getString("views", "")) == Integer.parseInt(before.getString("views", "")) + 1);
    }

    /**
     * Post 137 sits among the third tab's three posts. Its like count shows as empty text, and its
     * detail screen still lists three related posts with the third row bound.
     */
    @Test
    public void aPostWithoutALikeCountIsListedOpenedAndListsItsRelatedPosts() throws Exception {
        CategorySubActivity screen = CategoryScreenTest.openCategory(CategoryScreenTest.category(0));
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> true);
        RecyclerView adventure = CategoryScreenTest.shownList(screen, CategoryListFragment.class);
        waitFor(() -> adventure.getAdapter().getItemCount() == 3);
        int position = 0;
        // There is no bound: post 137 must be among the three posts, or getItem runs past the
        // list.
        while (!((ItemAdapter) adventure.getAdapter()).getItem(position).getString("id", "").equals("137")) {
            position++;
        }
        adventure.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        DetailItemActivity detail = Robolectric.buildActivity(DetailItemActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.smallItemAdapter.getItemCount() == 3);
        waitFor(() -> detail.smallItemRecycler.findViewHolderForAdapterPosition(2) != null);
        assertEquals("", text(detail, R.id.tvLike));
    }

    @Test
    public void likeAndUnlikeChangeTheServerCountTheStoredStateAndTheLists() throws Exception {
        int likes = Integer.parseInt(serverPost("102").getString("likes", ""));
        DetailItemActivity detail = openPost("102");

        detail.findViewById(R.id.lnClickLike).performClick();
        // Waits on the stored like flag, then checks the server count, the label and the count
        // shown.
        waitFor(() -> Preferences.isLiked("102", app));
        assertEquals(likes + 1, Integer.parseInt(serverPost("102").getString("likes", "")));
        assertEquals("Liked!", text(detail, R.id.tvSetLike));
        assertEquals(String.valueOf(likes + 1), text(detail, R.id.tvLike));

        // a list shows a stored like as one more than the count it was given
        CategorySubActivity screen = CategoryScreenTest.openCategory(CategoryScreenTest.category(0));
        RecyclerView featured = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rcList);
        waitFor(() -> featured.getAdapter().getItemCount() == 4);
        boolean shown = false;
        for (int i = 0; i < 4; i++) {
            View row = featured.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tvName)).getText().equals(postName("102"))) {
                // The server already holds likes + 1, and the stored like adds one more when the
                // row is drawn. With likes = 7, for example, the server holds 8 and the row shows
                // 9.
                assertEquals(String.valueOf(likes + 2), ((TextView) row.findViewById(R.id.tvLike)).getText().toString());
                shown = true;
            }
        }
        // Fails if no row had the post's name, so the check inside the loop cannot be skipped
        // without notice.
        assertTrue(shown);

        // A second click undoes the like: the flag clears, the server count returns to its first
        // reading, and the label reverts.
        detail.findViewById(R.id.lnClickLike).performClick();
        waitFor(() -> !Preferences.isLiked("102", app));
        assertEquals(likes, Integer.parseInt(serverPost("102").getString("likes", "")));
        assertEquals("Like this", text(detail, R.id.tvSetLike));
    }

    /**
     * The third comment has two replies. Sending "Great map" brings the list to four with the new
     * comment first, sets the count label to 4, and puts the text on the server's first comment
     * page for post 101.
     */
    @Test
    public void commentPopupListsRepliesAndASentCommentIsStoredAndListed() throws Exception {
        DetailItemActivity detail = openPost("101");

        detail.findViewById(R.id.lnComment).performClick();
        View popup = detail.commentPopup.getContentView();
        RecyclerView comments = popup.findViewById(R.id.rcView);
        // Waits until position 2 is bound, since its replies list is read from the row's view.
        waitFor(() -> comments.findViewHolderForAdapterPosition(2) != null);
        RecyclerView replies = comments.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rcItemComment);
        assertEquals(2, replies.getAdapter().getItemCount());

        ((EditText) popup.findViewById(R.id.edtCmt)).setText("Great map");
        popup.findViewById(R.id.imgSendCmt).performClick();
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals("Great map", detail.commentAdapter.getItem(0).getString("content", ""));
        assertEquals("4", text(detail, R.id.tvComment));
        // An indexOf that is not below 0 means the sent text appears in the server's reply.
        assertFalse(fetch("http://content-server.example/api.php?comment&pid=101&per_page=10&page=1").indexOf("Great map") < 0);
    }
}
