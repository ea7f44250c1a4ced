/*
 * Circular image view that takes one string source: a web address loaded through Picasso, or the
 * name of a drawable in the app's package.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class CImageView extends CircleImageView {
    private final Picasso picasso;

    public CImageView(Context context) {
        this(context, null);
    }

    public CImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Picasso's one shared instance.
        picasso = Picasso.get();
    }

    /**
     * Null or empty strings are ignored; anything starting with "http", including https, is
     * fetched and fitted inside the view, otherwise the string is looked up as a drawable name.
     */
    public void setImageRes(String imageRes) {
        if (!TextUtils.isEmpty(imageRes)) {
            if (imageRes.startsWith("http")) {
                picasso.load(imageRes)
                        .fit()
                        .centerInside()
                        .into(this);
            } else {
                int id = getResources().getIdentifier(imageRes, "drawable", getContext().getPackageName());
                setImageResource(id);
            }
        }
    }

}
