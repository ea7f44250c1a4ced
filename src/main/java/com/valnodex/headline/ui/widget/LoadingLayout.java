/*
 * Shows a spinning loading icon and an optional background inside a frame layout. onFinishInflate
 * binds the three children by id, and showLoading and hideLoading combine the background and
 * rotation calls. After detach the children are dropped, so the later show and hide calls do
 * nothing.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.valnodex.headline.R;

@Deprecated
public class LoadingLayout extends FrameLayout {

    private View loadingView;
    private View iconView;
    private View backgroundView;

    public LoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = findViewById(R.id.loading);
        loadingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the spinner stops it and hides it.
                stopRotation();
            }
        });
        iconView = findViewById(R.id.icon);
        backgroundView = findViewById(R.id.loading_background);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation before dropping the references; the show and hide methods check for
        // null, so they become no-ops afterwards.
        iconView.clearAnimation();
        iconView = null;
        loadingView = null;
        backgroundView = null;
    }

    public void showLoading() {
        showBackground();
        startRotation();
    }

    public void hideLoading() {
        stopRotation();
        hideBackground();
    }

    public void showBackground() {
        if (backgroundView != null) {
            backgroundView.setVisibility(VISIBLE);
        }
    }

    public void hideBackground() {
        if (backgroundView != null) {
            backgroundView.setVisibility(GONE);
        }
    }

    public boolean isBackgroundVisible() {
        // Reports true when there is no background view, including after detach.
        return backgroundView == null || backgroundView.getVisibility() == VISIBLE;
    }

    public void startRotation() {
        if (iconView != null) {
            loadingView.setVisibility(VISIBLE);
            // One full turn around the icon's centre every 1000 ms at constant speed, repeated
            // until it is cleared; each call starts a new animation.
            RotateAnimation animation = new RotateAnimation(
                    0F, 360F,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5F
            );
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            iconView.startAnimation(animation);
        }
    }

    public void stopRotation() {
        if (iconView != null) {
            iconView.clearAnimation();
            loadingView.setVisibility(GONE);
        }
    }
}
