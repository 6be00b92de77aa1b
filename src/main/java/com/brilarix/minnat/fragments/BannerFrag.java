/*
 * Shows one banner: the fragment's whole view is a center-cropped ImageView filled through
 * MyHelper from the link given to setOffer.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilarix.minnat.others.MyHelper;

/**
 * One banner picture of the home carousel.
 */
public class BannerFrag extends Fragment {

    private String link;

    /**
     * Must be called before the view is created, because the link is read only in onCreateView.
     */
    public void setOffer(String link) {
        this.link = link;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null or empty link leaves the image blank, since loadImage returns early.
        new MyHelper(getActivity()).loadImage(imageView, link);
        return imageView;
    }
}
