/*
 * Loads an image from a URL into an ImageView through Picasso's shared instance.
 */
package com.valnodex.headline.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    private final Picasso picasso;

    public ImageLoader(Context context) {
        picasso = Picasso.get();
    }

    public void load(ImageView view, String url) {
        // Picasso loads asynchronously and fills the view when the image arrives.
        picasso.load(url).into(view);
    }
}
