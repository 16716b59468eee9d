/*
 * Paged tab: loads page 1 when the view is made, appends each further page when the list can no
 * longer scroll down, and stops once a page comes back short.
 */
package com.seldetro.modsassembly.fragments;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldetro.modsassembly.adapters.ItemAdapter;
import com.seldetro.modsassembly.constants.CategoryKeys;

import java.util.ArrayList;

import lib.base.core.model.ContentItem;

/**
 * A later tab: the posts of the tab's own category, a page at a time; scrolling to the end loads
 * the next page.
 */
public class CategoryListFragment extends BaseListFragment {
    private ItemAdapter adapter;
    private int page = 1;
    private boolean loading, hasMore = true;

    public CategoryListFragment(ContentItem menu) {
        super(menu);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new ItemAdapter(getActivity(), menu.getString(CategoryKeys.nameKey, ""), adContainer);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom; load itself ignores the call
                // while a page is pending or none is left.
                if (!recyclerView.canScrollVertically(1)) {
                    load();
                }
            }
        });
        return adapter;
    }

    @Override
    protected void load() {
        // Blocks a second request while one is pending, since scroll events keep arriving at the
        // bottom.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        ContentItem params = new ContentItem();
        params.put(CategoryKeys.catKey, menu.getString(CategoryKeys.catKey, ""));
        params.putInt("per_page", PER_PAGE);
        params.putInt("page", page);
        // Request code 4 runs the parameterised category call.
        request(4, params);
    }

    @Override
    protected void onItems(ArrayList<ContentItem> items) {
        if (page == 1) {
            adapter.setItems(items);
        } else {
            adapter.addItems(items);
        }
        // With 10 per page, 10 items leave hasMore true; 7 items set it false and no further page
        // is asked for.
        hasMore = items.size() == PER_PAGE;
        page++;
        loading = false;
    }
}
