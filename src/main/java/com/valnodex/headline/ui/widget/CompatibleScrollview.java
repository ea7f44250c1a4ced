/*
 * Scroll view that takes a touch gesture away from its children once the finger has moved
 * vertically farther than the system touch slop, so a vertical drag starting on a child scrolls
 * this view.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class CompatibleScrollview extends ScrollView {

    /**
     * Screen coordinates of the last ACTION_DOWN; raw values keep child offsets out of the
     * distance.
     */
    private int downY;
    private int downX;
    private int touchSlop;

    public CompatibleScrollview(Context context) {
        super(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public CompatibleScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public CompatibleScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                final int moveY = (int) ev.getRawY();
                // Example: slop 16, down at y 200, move to y 220 gives 20 and intercepts;
                // horizontal movement alone never intercepts here.
                final int deltaY = Math.abs(moveY - downY);
                // 纵向滑动超过阈值时拦截事件
                if (deltaY > touchSlop) {
                    return true;
                }

                break;
        }

        // Downs and small moves fall through to ScrollView's own decision.
        return super.onInterceptTouchEvent(ev);
    }
}
