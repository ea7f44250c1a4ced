package com.valnodex.headline;

/**
 * The widgets' attribute arrays; each widget reads its attributes by index.
 */
public final class Res {

    public static final class Styleable {
        public static final int[] LActionBar = R.styleable.LActionBar;
        public static final int[] LGridLayout = R.styleable.LGridLayout;
    }
}
