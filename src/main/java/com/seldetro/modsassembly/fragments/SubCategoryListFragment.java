/*
 * First tab: one unpaged load with request code 1 for the menu's category, whose result fills the
 * banner adapter.
 */
package com.seldetro.modsassembly.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.seldetro.modsassembly.adapters.ItemWithBannerAdapter;
import com.seldetro.modsassembly.constants.CategoryKeys;

import java.util.ArrayList;

import lib.base.core.model.ContentItem;

/**
 * The first tab: the category's featured posts, with banners between them.
 */
public class SubCategoryListFragment extends BaseListFragment {
    private ItemWithBannerAdapter adapter;

    public SubCategoryListFragment(ContentItem menu) {
        super(menu);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new ItemWithBannerAdapter(getActivity(), menu.getString(CategoryKeys.nameKey, ""), adContainer);
        return adapter;
    }

    @Override
    protected void load() {
        ContentItem params = new ContentItem();
        params.put(CategoryKeys.catKey, menu.getString(CategoryKeys.catKey, ""));
        // Code 1 runs the category detail call with only the cat field; no paging fields are sent.
        request(1, params);
    }

    @Override
    protected void onItems(ArrayList<ContentItem> items) {
        // Replaces the items each time, so a new view's load does not add to the old list.
        adapter.setItems(items);
    }
}
