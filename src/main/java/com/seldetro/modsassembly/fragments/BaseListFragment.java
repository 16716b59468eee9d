/*
 * Base of a category tab: it builds the list and lets the subclass supply the adapter, start
 * loading and take the items. Each load runs as an ApiRequest whose success hands the item list to
 * onItems and whose failure shows a toast. Showing the tab also stores its category in
 * Preferences.
 */
package com.seldetro.modsassembly.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldetro.modsassembly.MyApplication;
import com.seldetro.modsassembly.R;
import com.seldetro.modsassembly.constants.CategoryKeys;
import com.seldetro.modsassembly.network.ApiRequest;
import com.seldetro.modsassembly.network.Preferences;

import java.util.ArrayList;

import lib.base.core.model.ContentItem;
import lib.base.core.task.ApiCallback;

/**
 * One tab of a category screen: the posts of its menu item in a list, with a container for the
 * interstitial ad placeholder.
 */
public abstract class BaseListFragment extends Fragment {
    /**
     * Page size for paged loads; a page shorter than this means no more pages.
     */
    protected static final int PER_PAGE = 10;
    protected final ContentItem menu;
    protected RecyclerView list;
    protected RelativeLayout adContainer;

    protected BaseListFragment(ContentItem menu) {
        this.menu = menu;
    }

    /**
     * The shown tab's category is the one the detail screen lists related posts from.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Stores an empty string when the menu has no cat field.
            Preferences.setTypeCatId(MyApplication.getInstance(), menu.getString(CategoryKeys.catKey, ""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        list = view.findViewById(R.id.rcList);
        adContainer = view.findViewById(R.id.rlAds);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Made after list and adContainer are set, since subclasses hand adContainer to their
        // adapter and may attach scroll listeners to list.
        list.setAdapter(createAdapter());
        // Loads only once the adapter exists, because onItems writes into it.
        load();
        return view;
    }

    protected void request(int requestCode, ContentItem params) {
        ApiRequest request = new ApiRequest(new ApiCallback() {
            @Override
            public void onSuccess(int code, Object data, String message) {
                // The data is cast to a list of items, so the request code must be one whose call
                // returns such a list.
                onItems((ArrayList<ContentItem>) data);
            }

            @Override
            public void onError(int code, String message) {
                // Skips the toast once the fragment is detached, when there is no activity to show
                // it on.
                if (isAdded()) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        }, requestCode, getActivity());
        // "parram" is the key ApiRequest reads the parameters back from.
        request.setParam("parram", params);
        request.execute();
    }

    protected abstract RecyclerView.Adapter<?> createAdapter();

    protected abstract void load();

    protected abstract void onItems(ArrayList<ContentItem> items);
}
