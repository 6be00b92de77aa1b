/*
 * Feeds a ViewPager from a list of (title, fragment) pairs: getItem returns the pair's fragment
 * and getPageTitle its title, both by position.
 */
package com.brilarix.minnat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;

import java.util.ArrayList;

/**
 * Pages the given fragment instances; each pair's first is its tab title.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    /**
     * List order sets page order, and the list's size is the page count.
     */
    private final ArrayList<Pair<String, Fragment>> fragments;

    public MyPagerAdapter(ArrayList<Pair<String, Fragment>> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating one; the FragmentPagerAdapter base
        // decides when to call this.
        return fragments.get(position).second;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).first;
    }
}
