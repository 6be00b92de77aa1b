/*
 * Displays one remote image in a fragment and opens a full-screen viewer when the image is tapped.
 * The link has to be given through setLink before the view is created, because onCreateView hands
 * it straight to MyHelper.loadImage along with a Picasso Target. Once the bitmap arrives, the
 * image view shows it and gains a click handler. That handler passes the same bitmap to
 * ImageViewerActivity through a static setter and then starts that activity.
 */
package com.brilarix.minnat.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.ImageViewerActivity;
import com.brilarix.minnat.others.MyHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.wang.avi.AVLoadingIndicatorView;

public class ImageFragment extends Fragment {
    private String link;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        final ImageView img = rootView.findViewById(R.id.image);
        final AVLoadingIndicatorView avi = rootView.findViewById(R.id.avi);
        MyHelper myHelper = new MyHelper(getActivity());
        myHelper.loadImage(new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // The click handler is attached only after a successful load, so a tap before
                // then, or after a failed load, does nothing.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewerActivity.setBitmap(bitmap);
                        startActivity(new Intent(getActivity(),ImageViewerActivity.class));
                    }
                });
                img.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        },link);
        return rootView;
    }

    /**
     * Must be called before onCreateView runs, since the link is read only there.
     */
    public void setLink(String link) {
        this.link=link;
    }
}
