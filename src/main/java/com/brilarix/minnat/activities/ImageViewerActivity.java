/*
 * Shows one picture full screen, handed over through static fields: a caller sets either a bitmap
 * or a link and then starts this activity. onCreate shows the bitmap directly, or passes the link
 * to MyHelper.loadImage, and finishes with a toast when neither is set. Nothing here clears the
 * fields afterwards, so a later launch with no new setter call shows the same picture again.
 */
package com.brilarix.minnat.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brilarix.minnat.R;
import com.brilarix.minnat.others.MyHelper;

public class ImageViewerActivity extends AppCompatActivity {

    /**
     * Static so a caller can set it before launching this activity. Setting one clears the other,
     * so the picture set last is the one shown.
     */
    private static Bitmap bm;
    private static String link;

    public static void setBitmap(Bitmap bitmap){
        bm = bitmap;
        link = null;
    }

    public static void setLink(String link2){
        link = link2;
        bm = null;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_image);
        ImageView close = findViewById(R.id.close);
        ImageView iv = findViewById(R.id.photo_view);
        if(bm!=null) {
            iv.setImageBitmap(bm);
        }
        else if(link!=null){
            new MyHelper(this).loadImage(iv,link);
        }
        else {
            // Reached only when neither setter ran since the process started, or the last one was
            // given null.
            Toast.makeText(this,"No Image set",Toast.LENGTH_SHORT).show();
            finish();
        }
        // The close button is wired even on the path that has already called finish.
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
