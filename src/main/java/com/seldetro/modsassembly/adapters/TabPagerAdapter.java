/*
 * Turns a list of content items into pager tabs: each item titles its tab by its name field and
 * becomes a fragment. The first tab is built as a SubCategoryListFragment and every later one as a
 * CategoryListFragment.
 */
package com.seldetro.modsassembly.adapters;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.seldetro.modsassembly.fragments.BaseListFragment;
import com.seldetro.modsassembly.fragments.CategoryListFragment;
import com.seldetro.modsassembly.fragments.SubCategoryListFragment;
import lib.base.core.model.ContentItem;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<ContentItem> items = new ArrayList<>();

    public TabPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getString("name", "");
    }

    /**
     * Returning null gives the pager no saved adapter state to restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public BaseListFragment getItem(int position) {
        if (position == 0) {
            return new SubCategoryListFragment(items.get(position));
        } else {
            return new CategoryListFragment(items.get(position));
        }

    }

    /**
     * Copies the new list and refreshes the tab count and titles.
     */
    public void setItems(ArrayList<ContentItem> itemsList) {
        items.clear();
        items.addAll(itemsList);
        notifyDataSetChanged();
    }


}
