package com.valnodex.headline.base;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's views that are attached to a window; a view leaves it when detached.
 */
public class ViewTracker {

    private static final Set<View> views = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void add(View view) {
        views.add(view);
    }

    public static void remove(View view) {
        views.remove(view);
    }
}
