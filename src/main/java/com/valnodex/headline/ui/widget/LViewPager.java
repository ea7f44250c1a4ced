/*
 * Horizontal pager over unbounded virtual positions. Page n is laid out at n × width and shown by
 * scrolling X to that offset, while the adapter sees positions wrapped into 0 to count − 1, so
 * paging can go on in either direction. populate keeps children only for positions within
 * offscreenPageLimit of the current one and detaches the rest into a recycle list that later pages
 * reuse. Touches go to children until horizontal travel passes the paging slop; from then on the
 * pager scrolls with the finger, and on release it picks a page from the fling velocity or the
 * nearest offset and animates there. computeScroll ends each settle by updating currentItem,
 * repopulating and requesting layout.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Deprecated
public class LViewPager extends ViewGroup {
    private final String tag = LViewPager.class.getSimpleName();
    /**
     * Gates every log() call; it starts on, so each measure, layout and touch step is logged.
     */
    private boolean logEnabled = true;

    private final Scroller scroller;
    /**
     * Virtual position, which can be negative or exceed the adapter count; only populate wraps it.
     */
    private int currentItem;
    private float initialX;
    /**
     * Set when horizontal travel passes the slop and cleared only when the settle animation ends,
     * so it stays true during that animation.
     */
    private boolean dragging;
    private float lastX;
    private final int pagingTouchSlop;
    private final VelocityTracker velocityTracker;
    private final int maxFlingVelocity;
    private final int minFlingVelocity;
    private int animationDuration = 200;
    /**
     * Number of pages kept on each side of the current one; 1 keeps three pages.
     */
    private int offscreenPageLimit = 1;
    private PagerAdapter adapter;
    /**
     * Children keyed by virtual position; recycledViews holds removed children for populate to
     * pass back to the adapter.
     */
    private final SparseArray<View> activeViews = new SparseArray<>();
    private final List<View> recycledViews = new ArrayList<>();

    private final Paint strokePaint;
    private final Paint fillPaint;

    public LViewPager(Context context) {
        this(context, null);
    }

    public LViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Linear for the first 80% of the duration; the last 20% follows 0.5 + cos(π(1 + t)) / 2,
        // which reaches 1 at t = 1.
        scroller = new Scroller(context, new Interpolator () {
            @Override
            public float getInterpolation(float t) {
                if (t < 0.8f) {
                    return t;
                } else {
                    return (float) (0.5 + Math.cos(Math.PI * (1 + t)) / 2);
                }
            }
        });

        velocityTracker = VelocityTracker.obtain();
        // Fling threshold in px/s: 400 dp/s scaled by density, so 1200 px/s at density 3.
        minFlingVelocity = (int) (context.getResources().getDisplayMetrics().density * FLING_VELOCITY_DP);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        pagingTouchSlop = viewConfiguration.getScaledPagingTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers; under an UNSPECIFIED spec, getDefaultSize yields 0.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        String modeWidthString = getModeName(widthMode);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        String modeHeightString = getModeName(heightMode);

        log(Log.VERBOSE, String.format(Locale.getDefault(),
                "onMeasure width(mode:%s, size:%d) height(mode:%s, size:%d)", modeWidthString, width, modeHeightString, height));

        // Children must exist before they are measured, so the window around currentItem is built
        // here, including the first pass after setAdapter.
        populate(currentItem);
        // Indexes children by the active-view count. This relies on populate adding and removing
        // children together with activeViews entries.
        for (int i = 0; i < activeViews.size(); i++) {
            View child = getChildAt(i);

            int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Each child is measured again to the exact page size and then placed by its virtual
        // position; the release scroll to width × position brings that page into view.
        for (int i = 0; i < activeViews.size(); i++) {
            int pos = activeViews.keyAt(i);
            View child = activeViews.get(pos);
            if (child != null) {
                // Virtual position × width. With width 1080, position −1 starts at −1080.
                int childLeft = width * pos;

                log(Log.VERBOSE, String.format(Locale.getDefault(),
                        "onLayout child(%s) pos %d layout(%d, %d, %d, %d)",
                        child.toString(), pos, childLeft, 0, childLeft + child.getMeasuredWidth(), height));

                int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                child.measure(childWidthSpec, childHeightSpec);

                child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), height);

            } else {
                log(Log.WARN, "onLayout can't find child at position: " + pos);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = true;

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                log(Log.VERBOSE, String.format(Locale.getDefault(),
                        "on touch down(%.2f, %.2f)", ev.getX(), ev.getY()));

                initialX = lastX = ev.getX();
                // Still dragging at a down means the settle animation is running. It stops,
                // currentItem snaps to the page nearest the current scroll, the window is rebuilt,
                // and the gesture is intercepted so the finger takes over.
                if (dragging) {
                    scroller.abortAnimation();
                    currentItem = computeTargetPosition(0);
                    populate(currentItem);
                }
                // Otherwise the children get the touch until a drag starts.
                intercept = dragging;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, intercept keeps its initial true, so every move is taken from the
                // children.
                if (!dragging) {
                    lastX = ev.getX();

                    // Only horizontal travel is compared with the slop, so vertical movement never
                    // starts a drag here.
                    if (Math.abs(lastX - initialX) > pagingTouchSlop) {
                        log(Log.VERBOSE, "intercept move start dragged");
                        dragging = true;
                    } else {
                        log(Log.VERBOSE, String.format(Locale.getDefault(), "intercept move(%.2f, 0)", lastX));
                    }
                    intercept = dragging;
                }
                break;
            default:
                intercept = super.onInterceptTouchEvent(ev);
                break;
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the rest of the gesture coming here when no child took
                // it.
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Same slop test as in onInterceptTouchEvent, for gestures that no child consumed.
                if (!dragging) {
                    lastX = ev.getX();

                    if (Math.abs(lastX - initialX) > pagingTouchSlop) {
                        log(Log.VERBOSE, "touch move start dragged");
                        dragging = true;
                    } else {
                        log(Log.VERBOSE, String.format(Locale.getDefault(), "touch move(%.2f, 0)", lastX));
                    }
                } else {
                    // Velocity is recorded only from moves made after the drag began.
                    velocityTracker.addMovement(ev);
                    // Keeps an enclosing container from taking the gesture once the pager is
                    // dragging.
                    setParentDisallowIntercept(true);

                    float currentX = ev.getX();
                    // Moving the finger right gives a negative delta and scrolls toward lower
                    // positions, so the page follows the finger.
                    int deltaX = (int) (lastX - currentX);
                    scrollBy(deltaX, 0);
                    ViewCompat.postInvalidateOnAnimation(LViewPager.this);

                    lastX = currentX;
                }

                handled = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    int startX = getScrollX();
                    int width = getMeasuredWidth();

                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // A positive X velocity, meaning the finger moves right, targets the previous
                    // page.
                    int targetPosition = computeTargetPosition((int) velocityTracker.getXVelocity());

                    // With width 1080, scroll X 1300 and a slow release, the target is 1 and the
                    // scroll moves −220 px to 1080.
                    int end = width * targetPosition;
                    scroller.startScroll(startX, 0, end - startX, 0, animationDuration);
                    ViewCompat.postInvalidateOnAnimation(LViewPager.this);

                    handled = true;
                } else {
                    // A gesture that never became a drag drops its tracked movement.
                    velocityTracker.clear();
                }
                break;
            default:
                handled = super.onTouchEvent(ev);
                break;
        }

        return handled;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // On the last frame, the page under the scroll becomes current, and requestLayout lets
            // the new window's children be measured and placed.
            if (scroller.isFinished()) {
                dragging = false;

                currentItem = computeTargetPosition(0);
                populate(currentItem);

                requestLayout();
            }

            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports scrollability in both directions at any position, matching the unbounded virtual
        // positions.
        return true;
    }

    private int computeTargetPosition(int velocity) {
        int position;

        // A fling moves exactly one page from currentItem, however far the drag went.
        if (Math.abs(velocity) > minFlingVelocity) {
            if (velocity > 0) {
                position = currentItem - 1;
            } else {
                position = currentItem + 1;
            }

            log(Log.VERBOSE, "computeTargetPosition() current velocity: " + velocity);
        } else {
            float scrollX = getScrollX();
            int width = getMeasuredWidth();
            if (scrollX >= 0) {
                // Nearest page by offset: scroll X 1300 with width 1080 gives 1.2 + 0.5, which
                // truncates to 1.
                position = (int) (scrollX / width + 0.5f);
            } else {
                // Casting truncates toward zero, so negative offsets are first shifted down one
                // width to round to the nearest page. With width 1000, scroll X −600 gives −1.1,
                // so −1, and scroll X −300 gives −0.8, so 0.
                position = (int) ((scrollX - width) / width + 0.5f);
            }
        }

        log(Log.VERBOSE, "computeTargetPosition() target position: " + position);

        return position;
    }

    private void populate(int position) {

        // No pages are built without an adapter or with zero items, which also keeps the modulo
        // below from dividing by zero.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        // With limit 1 and position 5, the window is 4 to 6.
        int start = position - offscreenPageLimit;
        int end = position + offscreenPageLimit;

        // walk backwards so removals don't shift the entries still to be checked
        for (int i = activeViews.size() - 1; i >= 0; i--) {
            int key = activeViews.keyAt(i);
            if (key < start || key > end) {
                View removeView = activeViews.get(key);
                // Views outside the window are detached and kept for reuse.
                removeView(removeView);

                recycledViews.add(removeView);

                activeViews.remove(key);
                log(Log.VERBOSE, "populate() remove pos: " + key);
            }
        }
        log(Log.VERBOSE, "populate() item size: " + activeViews.size() + " cache size: " + recycledViews.size());

        for (int i = start; i <= end; i++) {
            View view = activeViews.get(i);
            if (view == null) {
                if (recycledViews.size() != 0) {
                    // The most recently recycled view is reused; when none is left, null is passed
                    // to the adapter.
                    view = recycledViews.remove(recycledViews.size() - 1);
                }

                // Don't let the adapter see the negative indexes.
                int count = adapter.getCount();
                // With 3 items, virtual −1 maps to 2 and virtual 4 maps to 1.
                int actualPos = ((i % count) + count) % count;

                view = adapter.instantiateItem(this, view, actualPos);
                activeViews.put(i, view);

                ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                int childIndex = getChildCount();
                // New children are appended, so child order follows creation, not position;
                // onLayout places them through activeViews.
                addView(view, childIndex, params);
            }
        }

        log(Log.VERBOSE, "populate() child count: " + getChildCount());
    }

    /**
     * Duration in ms of the settle scroll, read at each release; the default is 200.
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Takes effect at the next populate.
     */
    public void setOffscreenPageLimit(int offscreenPageLimit) {
        this.offscreenPageLimit = offscreenPageLimit;
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * currentItem is kept, so the new adapter's pages are built around the same virtual position.
     */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // The old adapter's pages are dropped. Pages are created on the next measure pass.
        removeAllViews();
        activeViews.clear();
        recycledViews.clear();
        requestLayout();
    }

    /**
     * In dp per second; the constructor converts it to px.
     */
    private static final int FLING_VELOCITY_DP = 400;

    private void setParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        // The parent is null until the view is attached.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private void log(int priority, String message) {
        if (logEnabled) {
            Log.println(priority, tag, message);
        }
    }

    /**
     * Names a MeasureSpec mode for onMeasure's log line.
     */
    private static String getModeName(int mode) {
        String modeString;
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                modeString = "Unspecified";
                break;
            case MeasureSpec.EXACTLY:
                modeString = "Exactly";
                break;
            case MeasureSpec.AT_MOST:
                modeString = "At_Most";
                break;
            default:
                modeString = "Unknown";
                break;
        }
        return modeString;
    }
}
