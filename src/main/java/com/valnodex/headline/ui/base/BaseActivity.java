/*
 * Gives each activity an ActivityStack bound to it, created on the first request and reused after
 * that.
 */
package com.valnodex.headline.ui.base;

import android.support.v7.app.AppCompatActivity;

import com.valnodex.headline.base.ActivityStack;

public class BaseActivity extends AppCompatActivity {

    private ActivityStack activityStack;

    public ActivityStack getActivityStack() {
        if (activityStack == null) {
            activityStack = new ActivityStack(this);
        }
        return activityStack;
    }
}
