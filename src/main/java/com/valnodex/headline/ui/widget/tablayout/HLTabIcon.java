/*
 * Builds a selected/normal background for a tab from the tab's two icons on a background thread,
 * and posts it to the UI thread. Each attach to a window starts a new loader, so setTab must come
 * first. Detaching sets a flag shared with the loader, which then skips posting its result.
 * Deselecting also clears any running animation.
 */
package com.valnodex.headline.ui.widget.tablayout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.valnodex.headline.ui.widget.LImageView;
import com.squareup.picasso.Picasso;
import com.valnodex.headline.R;
import com.valnodex.headline.data.model.TabModels;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tab Icon(select)
 */

public class HLTabIcon extends LImageView {

    private TabModels.TabItemData tab;

    /**
     * Written on the UI thread and read by the loader thread, hence atomic.
     */
    private AtomicBoolean detached = new AtomicBoolean(false);

    public HLTabIcon(final Context context) {
        this(context, null);
    }

    public HLTabIcon(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTab(final TabModels.TabItemData tab) {
        this.tab = tab;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached.set(false);
        new IconLoader().start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before the super call so a loader that is still running sees it and leaves the view
        // alone.
        detached.set(true);
        super.onDetachedFromWindow();
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        if (!selected) { // 取消动画
            clearAnimation();
        }
    }

    private final class IconLoader extends Thread {

        @Override
        public void run() {
            final Context context = getContext();
            final Resources resources = context.getResources();
            try {
                // StateListDrawable picks the first entry whose state matches, and the empty state
                // set below matches any state. The selected entry must therefore be added first,
                // or it would never show.
                final StateListDrawable drawable = new StateListDrawable();

                String img = tab.getSelectedIcon();
                if (!TextUtils.isEmpty(img)) {
                    final Bitmap bitmap = loadBitmap(context, img);
                    if (bitmap != null) {
                        drawable.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(resources, bitmap));
                    }
                }

                img = tab.getIcon();
                if (!TextUtils.isEmpty(img)) {
                    final Bitmap bitmap = loadBitmap(context, img);
                    if (bitmap != null) {
                        drawable.addState(new int[] {}, new BitmapDrawable(resources, bitmap));
                    }
                }

                // A missing or unreadable icon only drops its own state entry; the drawable is
                // still posted, possibly with no states.
                if (!detached.get()) {
                    // The view must be changed on the UI thread, so the finished drawable goes
                    // through the view's message queue.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setBackground(drawable);
                        }
                    });
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        private Bitmap loadBitmap(final Context context, final String img) throws IOException {
            final Bitmap bitmap;
            // The prefix test also matches https; any other value is treated as a drawable
            // resource name.
            if (img.startsWith("http")) {
                // Picasso's synchronous get blocks while loading, which is why it runs on this
                // worker thread; the bitmap is resized to the 24dp dimension both ways.
                bitmap = Picasso.get().load(img).resizeDimen(R.dimen.dimen24dp, R.dimen.dimen24dp).get();
            } else {
                final Resources resources = context.getResources();
                final int id = resources.getIdentifier(img, "drawable", getContext().getPackageName());
                // getIdentifier returns 0 for an unknown name, which yields null so the caller
                // skips that state.
                bitmap = id != 0 ? BitmapFactory.decodeResource(resources, id) : null;
            }
            return bitmap;
        }
    }
}
