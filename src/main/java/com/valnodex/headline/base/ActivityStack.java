package com.valnodex.headline.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * The pages of an activity's container, on its fragment back stack.
 */
public class ActivityStack {

    private final FragmentActivity activity;

    public ActivityStack(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Goes back delta pages; going back past the first page leaves the activity, as the back key
     * does.
     */
    public void back(int delta) {
        FragmentManager manager = activity.getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (delta <= 0) {
            return;
        }
        if (delta > count) {
            activity.finish();
        } else {
            manager.popBackStack(manager.getBackStackEntryAt(count - delta).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
