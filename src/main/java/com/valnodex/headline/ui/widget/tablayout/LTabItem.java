/*
 * Holds text, an icon and a resource id read once from XML attributes at construction, kept in
 * package-private final fields.
 */
package com.valnodex.headline.ui.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.valnodex.headline.AppStyleables;

public class LTabItem extends View {

    final CharSequence text;
    final Drawable icon;
    final int resourceId;

    public LTabItem(final Context context) {
        this(context, null);
    }

    public LTabItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The indices are positions in this styleable array; resourceId falls back to 0 when its
        // attribute is absent, and the array is recycled once all three values are read.
        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.Styleables.LTabItem);
        text = a.getText(1);
        icon = a.getDrawable(0);
        resourceId = a.getResourceId(2, 0);
        a.recycle();
    }
}
