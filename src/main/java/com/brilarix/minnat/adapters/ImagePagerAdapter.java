/*
 * Feeds a view pager with one ImageFragment per image link. Each new fragment receives its link
 * through setLink, and the page count is the size of the link list.
 */
package com.brilarix.minnat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilarix.minnat.fragments.ImageFragment;

import java.util.List;

public class ImagePagerAdapter extends FragmentPagerAdapter {
    private final List<String> links;

    public ImagePagerAdapter(FragmentManager fm, List<String> links){
        super(fm);
        this.links=links;
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment imageFragment=new ImageFragment();
        imageFragment.setLink(links.get(position));
        return  imageFragment;
    }

    @Override
    public int getCount() {
        return links.size();
    }
}
