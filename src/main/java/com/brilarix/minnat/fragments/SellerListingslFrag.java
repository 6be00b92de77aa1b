/*
 * Shows a seller's listings in three swipeable tabs, each a SellerProductsListingFrag given a
 * "status" argument: Active is 1, Inactive is 0 and Discarded is 2. MyPagerAdapter takes the title
 * and fragment pairs in tab order, and the TabLayout takes its tab titles from the pager.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.MyPagerAdapter;

import java.util.ArrayList;

public class SellerListingslFrag extends Fragment {

    private ViewPager pager;
    private MyPagerAdapter adapter;
    /**
     * Title and fragment pairs in tab order, handed to MyPagerAdapter.
     */
    private ArrayList<Pair<String,Fragment>> fragments=new ArrayList<>();

    public SellerListingslFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_seller_listingsl, container, false);
        // Inflate the layout for this fragment
        // A recreated view builds the three tabs again, so the old entries go first.
        fragments.clear();

        SellerProductsListingFrag fragment1=new SellerProductsListingFrag();
        Bundle bundle=new Bundle();
        bundle.putInt("status",1); //Active status
        fragment1.setArguments(bundle);

        fragments.add(new Pair<>("Active",fragment1));

        SellerProductsListingFrag fragment2=new SellerProductsListingFrag();
        Bundle bundle2=new Bundle();
        bundle2.putInt("status",0); //Inactive status
        fragment2.setArguments(bundle2);

        fragments.add(new Pair<>("Inactive",fragment2));

        SellerProductsListingFrag fragment3=new SellerProductsListingFrag();
        Bundle bundle3=new Bundle();
        bundle3.putInt("status",2); //Discarded
        fragment3.setArguments(bundle3);

        fragments.add(new Pair<>("Discarded",fragment3));

        pager =view.findViewById(R.id.pager);
        TabLayout tabLayout =view.findViewById(R.id.sliding_tabs);
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter =new MyPagerAdapter(fragments,getChildFragmentManager());
        pager.setAdapter(adapter);
        // A limit of 10 is above the three pages, so no tab page is destroyed while swiping and
        // its fetch in onCreateView is not repeated.
        pager.setOffscreenPageLimit(10);
        tabLayout.setupWithViewPager(pager);

        return view;
    }

}
