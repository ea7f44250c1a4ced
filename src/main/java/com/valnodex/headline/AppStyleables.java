package com.valnodex.headline;

/**
 * The tab item's attribute array; LTabItem reads its attributes by index.
 */
public final class AppStyleables {

    public static final class Styleables {
        public static final int[] LTabItem = R.styleable.LTabItem;
    }
}
