/*
 * Supplies the four onboarding pages of a ViewPager: three FragmentSplashScreen pages followed by
 * one FragmentGetStarted page. getCount fixes the page count at 4. getItem builds a new fragment
 * each time the pager asks for one, passing position + 1 to the splash pages as their "selection"
 * argument.
 */
package com.brilarix.minnat.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brilarix.minnat.fragments.FragmentGetStarted;
import com.brilarix.minnat.fragments.FragmentSplashScreen;

public class SplashScreenPagerAdapter extends FragmentStatePagerAdapter {
    public SplashScreenPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Positions 0 to 2 map to selection 1 to 3; position 3, and any other value, gives
        // FragmentGetStarted.
        switch (position) {
            case 0: {
                fragment = new FragmentSplashScreen();
                Bundle args = new Bundle();
                args.putInt("selection", 1);
                fragment.setArguments(args);
                break;
            }
            case 1: {
                fragment = new FragmentSplashScreen();
                Bundle args = new Bundle();
                args.putInt("selection", 2);
                fragment.setArguments(args);
                break;
            }
            case 2: {
                fragment = new FragmentSplashScreen();
                Bundle args = new Bundle();
                args.putInt("selection", 3);
                fragment.setArguments(args);
                break;
            }
            case 3: {
                fragment = new FragmentGetStarted();
                break;
            }
            default: {
                fragment = new FragmentGetStarted();
                break;
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; raising it without adding cases would show extra
        // FragmentGetStarted pages through the default branch.
        return 4;
    }
}
