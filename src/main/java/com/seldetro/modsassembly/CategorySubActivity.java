/*
 * Shows one category's sub-menus as swipeable tabs, plus a search panel that queries the server
 * each time the search text changes. onCreate binds the views, then setupContent reads the
 * category passed in the "data" extra, fills the tab pager from that item's menus JSON, and wires
 * up the search controls. Typed text flows from the TextWatcher into searchParams, then
 * performSearch sends a request with code 8, and searchCallback pushes the returned list into
 * searchAdapter. onClick flips searchOpen after each toggle, so toggleSearch always receives the
 * state from before the tap.
 */
package com.seldetro.modsassembly;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seldetro.modsassembly.adapters.ItemAdapter;
import com.seldetro.modsassembly.adapters.TabPagerAdapter;
import com.seldetro.modsassembly.constants.CategoryKeys;
import com.seldetro.modsassembly.network.ApiRequest;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import lib.base.core.model.ContentItem;
import lib.base.core.task.ApiCallback;
import lib.base.core.util.JsonUtil;
import lib.base.core.util.KeyboardUtil;

import org.json.JSONException;

public class CategorySubActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as an empty item, so getCategoryName and the menus lookup fall back to their ""
     * defaults when no extra is passed.
     */
    ContentItem categoryData = new ContentItem();
    ViewPager viewPager;
    TabLayout tabLayout;
    ImageView giftImage;
    TextView typeText, versionText;

    LinearLayout viewTypeLayout, searchTextLayout;
    RelativeLayout searchButton;
    ImageView backSearchButton, cancelSearchButton;
    EditText searchEdit;
    RecyclerView searchList;
    RelativeLayout searchAdsContainer;

    boolean searchOpen = false;
    ApiRequest searchTask;
    ItemAdapter searchAdapter;
    String searchQuery = "";
    ContentItem searchParams = new ContentItem();
    ArrayList<ContentItem> results = new ArrayList<>();
    TabPagerAdapter pagerAdapter;

    /**
     * Only replies carrying request code 8, the code performSearch uses, replace the list. Errors
     * go only to the base callback, so the previous results stay on screen.
     */
    ApiCallback searchCallback = new ApiCallback() {
        @Override
        public void onError(int requestCode, String message) {
            super.onError(requestCode, message);
        }

        @Override
        public void onSuccess(int requestCode, Object object, String message) {
            super.onSuccess(requestCode, object, message);
            if(requestCode == 8) {
                // The cast is unchecked. For code 8 the request must deliver an ArrayList or this
                // throws ClassCastException, and the element type is not checked here.
                results = (ArrayList<ContentItem>) object;
                searchAdapter.setItems(results);
            }
        }
    };

    /**
     * Must run after bindViews, because it uses every bound view. The pager gets its adapter
     * before the tabs are linked to it.
     */
    private void setupContent() {
        initSystemUi(this);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // This must run before the title is set, because getCategoryName reads from this item.
        // Without a "data" extra (no category matched on the home screen) it stays empty.
        if (getIntent().hasExtra("data"))
            categoryData = getIntent().getParcelableExtra("data");
        typeText.setText(getCategoryName());
        versionText.setText("1.0.3");

        try {
            // setupWithViewPager sits inside the try, so the tabs are linked only when parsing
            // succeeds. A JSONException is reported to the application's tracker instead.
            pagerAdapter.setItems(JsonUtil.parseList(categoryData.getString(CategoryKeys.menusKey, "")));
            tabLayout.setupWithViewPager(viewPager);
        } catch (JSONException e) {
            MyApplication.getInstance().trackException(e);
        }

        // Posting on a view runs the Runnable on the UI thread after 2000 ms. It runs whether or
        // not the menus parsed.
        versionText.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSplash();
            }
        }, 2000);

        searchButton.setOnClickListener(this);
        backSearchButton.setOnClickListener(this);
        cancelSearchButton.setOnClickListener(this);

        searchAdapter = new ItemAdapter(this, "", searchAdsContainer);
        searchList.setHasFixedSize(true);
        searchList.setItemAnimator(new DefaultItemAnimator());

        searchList.setLayoutManager(new LinearLayoutManager(this));
        searchList.setAdapter(searchAdapter);
        // A down, move or pointer change on the results list hides the keyboard. Returning false
        // lets the RecyclerView still scroll and handle taps.
        searchList.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    KeyboardUtil.hide(this, searchEdit);
                    break;
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // searchParams is replaced only for non-empty text. Trace: type "a", then
                        // "ab", then delete twice. The final empty text hides the list and cancel
                        // button, but performSearch still runs with s="a".
                        searchQuery = s.toString();
                        final int visibility = searchQuery.isEmpty() ? View.GONE : View.VISIBLE;
                        if (!searchQuery.isEmpty()) {
                            searchParams = new ContentItem();
                            searchParams.putString("s", searchQuery);
                        }
                        cancelSearchButton.setVisibility(visibility);
                        searchList.setVisibility(visibility);
                        performSearch();
                    }
                }
        );
    }

    /**
     * Must run after setContentView. It sets the starting state: the inherited toolbar, type row
     * and search button are visible, and the search field and cancel button are hidden.
     */
    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.navigation);
        giftImage = (ImageView) findViewById(R.id.imgGift);
        typeText = (TextView) findViewById(R.id.tvType);
        versionText = (TextView) findViewById(R.id.tvVersion);
        viewTypeLayout = (LinearLayout) findViewById(R.id.lnViewType);
        searchTextLayout = (LinearLayout) findViewById(R.id.lnViewTextSearch);
        searchButton = (RelativeLayout) findViewById(R.id.rlBtSearch);
        backSearchButton = (ImageView) findViewById(R.id.imgBackSearch);
        cancelSearchButton = (ImageView) findViewById(R.id.imgCancelSearch);
        searchEdit = (EditText) findViewById(R.id.edtSearch);
        searchList = (RecyclerView) findViewById(R.id.rcListSearch);
        searchAdsContainer = (RelativeLayout) findViewById(R.id.rlAdsSearch);

        toolbar.setVisibility(View.VISIBLE);
        viewTypeLayout.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        searchTextLayout.setVisibility(View.GONE);
        cancelSearchButton.setVisibility(View.GONE);
    }


    /**
     * The argument is the state before the tap. false opens the panel, focuses the field and
     * raises the keyboard. true closes it and clears the text, which fires afterTextChanged and so
     * another search.
     */
    private void toggleSearch(boolean open) {
        if(!open) {
            viewTypeLayout.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            searchTextLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            KeyboardUtil.show(this, searchEdit);
        } else {
            viewTypeLayout.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            searchTextLayout.setVisibility(View.GONE);
            searchEdit.setText("");
        }
    }

    /**
     * Returns "" when the key is absent, for example when no "data" extra arrived.
     */
    public String getCategoryName() {
        return categoryData.getString(CategoryKeys.nameKey, "");
    }

    /**
     * Each call builds a new request, so every change to the text starts one. Every code 8 success
     * overwrites results, so whichever reply arrives last is shown.
     */
    public void performSearch() {
        searchTask = new ApiRequest(searchCallback, 8, this);
        searchTask.setParam("parram", searchParams);
        searchTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets the text to the same fixed string that setupContent sets, after any returned
        // result.
        versionText.setText("1.0.3");
    }

    @Override
    public void onClick(View v) {
        // Cancel only clears the text and returns before the flag flips. Back also hides the
        // keyboard. Unknown ids return without changing searchOpen.
        switch (v.getId()) {
            case R.id.imgCancelSearch:
                searchEdit.setText("");
                return;
            case R.id.imgBackSearch:
                toggleSearch(searchOpen);
                KeyboardUtil.hide(this, searchEdit);
                break;
            case R.id.rlBtSearch:
                toggleSearch(searchOpen);
                break;
            default:
                return;
        }

        searchOpen = !searchOpen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        // bindViews must come first, because setupContent dereferences the bound views.
        bindViews();
        setupContent();
    }
}
