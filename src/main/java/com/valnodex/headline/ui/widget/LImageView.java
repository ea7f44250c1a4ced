/*
 * Image view whose loaders each take one string: a web address, loaded through Picasso, or a
 * drawable name from the app's package. The four loaders differ mainly in scaling, applied as a
 * scale type for drawables and as Picasso resize options for web images.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;
import com.valnodex.headline.R;

/**
 * @Description: 图片展示
 */
public class LImageView extends AppCompatImageView {

    /**
     * Picasso's one shared instance.
     */
    private final Picasso picasso;

    public LImageView(Context context) {
        this(context, null);
    }

    public LImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picasso = Picasso.get();
    }

    /**
     * 加载图片
     *
     * @param imageSrc 图片来源：网络或者本地drawable图片
     */
    public void loadImage(String imageSrc) {
        // Null or empty input is ignored; a web image is shown with no placeholder, fade or
        // resizing, while a drawable uses matrix scaling.
        if (!TextUtils.isEmpty(imageSrc)) {
            if (imageSrc.startsWith("http")) {
                picasso.load(imageSrc)
                        .noPlaceholder()
                        .noFade()
                        .into(this);
            } else {
                setScaleType(ScaleType.MATRIX);
                loadLocalImage(imageSrc);
            }
        }
    }

    /**
     * 加载图片
     *
     * @param imageSrc 图片来源：网络或者本地drawable图片
     */
    public void loadImageCenter(String imageSrc) {
        if (!TextUtils.isEmpty(imageSrc)) {
            if (imageSrc.startsWith("http")) {
                // fit() waits until the view has a size and resizes the image to it.
                picasso.load(imageSrc)
                        .noPlaceholder()
                        .noFade()
                        .fit()
                        .into(this);
            } else {
                setScaleType(ScaleType.CENTER);
                loadLocalImage(imageSrc);
            }
        }
    }

    /**
     * 加载图片
     *
     * @param imageSrc 图片来源：网络或者本地drawable图片
     */
    public void loadImageCenterCrop(String imageSrc) {
        if (!TextUtils.isEmpty(imageSrc)) {
            if (imageSrc.startsWith("http")) {
                picasso.load(imageSrc)
                        .placeholder(R.drawable.img_default_s)
                        .noFade()
                        .fit()
                        .centerCrop()
                        .into(this);
            } else {
                setScaleType(ScaleType.CENTER_CROP);
                loadLocalImage(imageSrc);
            }
        }
    }


    public void loadImageCenterInside(String imageSrc) {
        if (!TextUtils.isEmpty(imageSrc)) {
            if (imageSrc.startsWith("http")) {
                picasso.load(imageSrc)
                        .noPlaceholder()
                        .noFade()
                        .fit()
                        .centerInside()
                        .into(this);
            } else {
                setScaleType(ScaleType.CENTER_INSIDE);
                loadLocalImage(imageSrc);
            }
        }
    }

    /**
     * Looks the name up as a drawable in this app's package; callers set the scale type before
     * calling.
     */
    private void loadLocalImage(String imageSrc) {
        int id = getResources().getIdentifier(imageSrc, "drawable", getContext().getPackageName());
        setImageResource(id);
    }

    /**
     * Downloads into Picasso's cache without displaying, so a later load of the same address can
     * be served from there.
     */
    protected void preload(String imageSrc) {
        picasso.load(imageSrc).fetch();
    }
}
