/*
 * Feeds a view pager with one BannerFrag per banner string. Each new fragment gets its string
 * through setOffer, and the page count is the size of the banner list.
 */
package com.brilarix.minnat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilarix.minnat.fragments.BannerFrag;

import java.util.ArrayList;

public class BannerAdapter extends FragmentPagerAdapter {
    private final ArrayList<String> banners;

    public BannerAdapter(FragmentManager fm, ArrayList<String> banners){
        super(fm);
        this.banners=banners;
    }

    @Override
    public Fragment getItem(int position) {
        BannerFrag frag=new BannerFrag();
        frag.setOffer(banners.get(position));
        return frag;
    }

    @Override
    public int getCount() {
        return banners.size();
    }
}
