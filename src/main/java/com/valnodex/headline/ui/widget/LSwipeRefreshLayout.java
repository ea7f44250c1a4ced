/*
 * Pull-to-refresh container. The first child is a header placed just above the top edge, and the
 * second is the content. A downward drag that begins while the content cannot scroll up makes the
 * whole layout's scroll Y negative, which reveals the header. onInterceptTouchEvent decides when
 * to take over, onTouchEvent maps finger travel to scroll through a sine curve, and a release past
 * the header height calls the listener and holds the header open with a spinning circle.
 * setRefreshCompleted ends that state, and every animated scroll runs through the shared Scroller
 * and computeScroll, which returns status to Idle.
 */
package com.valnodex.headline.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ListViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.valnodex.headline.R;

@Deprecated
public class LSwipeRefreshLayout extends FrameLayout {
    private final int scrollDuration = 300;

    /**
     * state of drag to reload layout
     */
    private enum RefreshStatus {
        /**
         * A pull goes Idle, then Dragging, then either Release back to Idle, or Refreshing until
         * setRefreshCompleted or its delayed message switches to Release; only computeScroll
         * returns to Idle, when a Release scroll ends.
         */
        Idle,
        Dragging,
        Release,
        Refreshing,
    }

    private final String tag = LSwipeRefreshLayout.class.getSimpleName();

    public LSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Runs when the delayed message from setRefreshCompleted arrives, after the completion
        // message has been shown, and animates the scroll from where it stands back to 0 under
        // Release.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                setStatus(RefreshStatus.Release);

                int scrollY = getScrollY();
                scroller.startScroll(0, scrollY, 0, -scrollY, scrollDuration);
                ViewCompat.postInvalidateOnAnimation(LSwipeRefreshLayout.this);

                return true;
            }
        });
        scroller = new Scroller(context);
        // Maximum pull, which the sine mapping in onTouchEvent never exceeds; on a 1080 px wide
        // screen it is about 518 px.
        pullDistance = 0.48f * context.getResources().getDisplayMetrics().widthPixels;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The background is kept here and replaced with a transparent one so the framework does
        // not paint it; draw() paints it instead, held still while the children scroll.
        background = getBackground();
        setBackground(new ColorDrawable(Color.TRANSPARENT));

        setStatus(RefreshStatus.Idle);

        pullDownText = context.getString(R.string.fragment_article_list_pull_down);
        releaseText = context.getString(R.string.fragment_article_list_release);
        refreshingText = context.getString(R.string.fragment_article_list_refreshing);
    }

    public LSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Needs at least two children in XML order: first the header, holding views with ids icon,
        // circle, label and message, then the content.
        header = getChildAt(0);
        iconView = header.findViewById(R.id.icon);
        circleView = header.findViewById(R.id.circle);
        labelView = header.findViewById(R.id.label);
        messageView = header.findViewById(R.id.message);

        contentView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only a bitmap background is resized: it fills the width and keeps its aspect ratio, so a
        // 720 x 400 bitmap in a 1080 px wide layout gets bounds of 1080 x 600.
        if (background instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
            Bitmap bitmap = bitmapDrawable.getBitmap();

            int width = getMeasuredWidth();
            float ratio = (float) width / bitmap.getWidth();
            bitmapDrawable.setBounds(0, 0, width, (int) (bitmap.getHeight() * ratio));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The header sits wholly above the top edge and is seen only while scroll Y is negative;
        // at minus its height it is fully shown.
        header.layout(0, -header.getMeasuredHeight(),
                header.getMeasuredWidth(), 0);
    }

    private boolean interrupted;    // 被暂停过
    private final Scroller scroller;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interrupted) {
            Log.i(tag, "dispatchTouchEvent( interrupt )");
            ev.setAction(MotionEvent.ACTION_DOWN);
            interrupted = false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finger positions are raw screen Y values; downY is where a gesture began when no animation
     * was running, and the slop check measures from it.
     */
    private float downY;
    private final int touchSlop;
    private float lastY;
    /**
     * Accumulated finger travel of the current pull, as distinct from the eased scroll; it is
     * reset to 0 only when a Release scroll finishes.
     */
    private float deltaY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;

        // Nothing is intercepted while disabled or refreshing, so the content stays usable and the
        // header holds still.
        if (!isEnabled() || status == RefreshStatus.Refreshing) {
            return false;
        }

        if (status == RefreshStatus.Dragging) {
            return true;
        }

        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A down during a running scroll catches the header mid-animation: the animation
                // stops and deltaY is rebuilt from the current scroll, so the next move continues
                // from where the header stands.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();

                    // Inverse of the sine mapping in onTouchEvent. With height 2000, pullDistance
                    // 480 and scroll Y −240, asin(−0.5) is −π/6, giving deltaY ≈ 666.7; sin(π ×
                    // 666.7 / 4000) × 480 gives back 240.
                    deltaY = (float) (- (4f * Math.asin(getScrollY() / pullDistance) / Math.PI) * getMeasuredHeight() / 2);
                    Log.i(tag, "onInterceptTouchEvent( continue dragging deltaY: " + deltaY + " )");

                    lastY = ev.getRawY();
                    setStatus(RefreshStatus.Dragging);
                } else {
                    Log.i(tag, "onInterceptTouchEvent( clear status )");

                    downY = ev.getRawY();
                    Log.i(tag, "onInterceptTouchEvent( action down y: " + downY + " )");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getRawY();
                // A downward move is left to the content while it can still scroll up, so a list
                // reaches its top before a pull can begin.
                if (currentY > downY && canChildScrollUp()) {
                    break;
                }

                Log.i(tag, "onInterceptTouchEvent( action move initDownY: " + downY + " currentY: " + currentY + " )");

                // Only downward travel beyond the touch slop starts a pull.
                if (currentY - downY > touchSlop) {
                    // lastY restarts here so the first move in onTouchEvent adds only travel after
                    // the slop.
                    lastY = ev.getRawY();
                    setStatus(RefreshStatus.Dragging);
                    intercepted = true;
                }
                break;
            default:
                intercepted = super.onTouchEvent(ev);
                break;
        }

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.i(tag, "onTouchEvent( ********** handle swiping )");

                // A down reaches here only when no child consumed it, and the pull starts at once
                // with no slop check.
                lastY = event.getRawY();
                setStatus(RefreshStatus.Dragging);
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getRawY();
                deltaY += currentY - lastY;
                lastY = currentY;

                // Scroll equals pullDistance × sin(π × deltaY / (2 × height)), which rises ever
                // more slowly and peaks at pullDistance when deltaY equals the height. With height
                // 2000 and pullDistance 480, a deltaY of 1000 gives about 339 px. A negative
                // result, from dragging above the start, leaves the scroll unchanged.
                int moveDistance = (int) (pullDistance * Math.sin((2d * deltaY / getMeasuredHeight()) * Math.PI / 4));
                if (moveDistance >= 0) {
                    scrollTo(0, -moveDistance);

                    // The circle makes one full turn for every pullDistance of finger travel, and
                    // turns back when the finger pushes up.
                    circleView.setRotation(-360f * deltaY / pullDistance);

                    // Scrolling at least the header's height means a release will refresh.
                    if (getScrollY() <= -header.getMeasuredHeight()) {
                        labelView.setText(releaseText);
                    } else {
                        labelView.setText(pullDownText);
                    }
                }

                handled = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.i(tag, "onTouchEvent( action up deltaY: " + deltaY + " )");

                int scrollY = getScrollY();
                // Uses the same threshold as the label. The listener runs before the header
                // scrolls into its refreshing position. A cancelled drag only scrolls back.
                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP && scrollY <= -header.getMeasuredHeight()) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }

                    beginRefreshing();
                } else {
                    // The header scrolls back to 0, and computeScroll switches to Idle when that
                    // scroll ends.
                    setStatus(RefreshStatus.Release);

                    scroller.startScroll(0, scrollY, 0, -scrollY, scrollDuration);
                    ViewCompat.postInvalidateOnAnimation(this);
                }

                handled = true;
                break;
            default:
                handled = super.onTouchEvent(event);
                break;
        }

        return handled;
    }

    private float pullDistance;
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);

            if (scroller.isFinished()) {
                // Only a finished Release resets the pull; a finished move into the refreshing
                // position leaves the header open.
                if (status == RefreshStatus.Release) {
                    messageView.setVisibility(INVISIBLE);
                    iconView.setVisibility(VISIBLE);

                    deltaY = 0;
                    setStatus(RefreshStatus.Idle);
                }
            }
        }
    }

    private Drawable background;
    @Override
    public void draw(Canvas canvas) {
        // Drawing happens in scrolled coordinates, so translating by the scroll first cancels it
        // and the background stays fixed on screen.
        if (background != null) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            if ( (scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }

        super.draw(canvas);
    }

    // pure ui state not data state
    private RefreshStatus status;
    private View header;
    private View iconView;
    private View circleView;
    private HLTextView labelView;
    private HLTextView messageView;
    private View contentView;
    private OnRefreshListener refreshListener;

    private Handler handler;

    private String pullDownText, releaseText, refreshingText;
    private ObjectAnimator rotateAnimator;

    private void setStatus(RefreshStatus status) {
        Log.i(tag, "status change to " + status.name());
        this.status = status;
    }

    /**
     * check if children can scroll up more
     * @return if true can scroll up children
     */
    private boolean canChildScrollUp() {
        if (contentView instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) contentView, -1);
        }
        return contentView.canScrollVertically(-1);
    }

    /**
     * Starts a refresh from code; it does nothing unless the status is Idle, and it does not call
     * the listener.
     */
    public void startRefreshing() {
        if (status != RefreshStatus.Idle) {
            return;
        }

        beginRefreshing();
    }

    private void beginRefreshing() {
        // The circle spins one turn per second, without end, until setRefreshCompleted cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(circleView, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();

        labelView.setText(refreshingText);
        setStatus(RefreshStatus.Refreshing);
        int scrollY = getScrollY();
        // Scrolls from wherever the header stands to exactly its height: with a 200 px header, the
        // offset is −200 from rest and +150 from scroll Y −350.
        int offset = -header.getMeasuredHeight() - scrollY;
        scroller.startScroll(0, scrollY, 0, offset, scrollDuration);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * With an empty message the header scrolls straight back; otherwise the message shows for 1600
     * ms before the handler scrolls back.
     */
    public void setRefreshCompleted(String msg) {
        rotateAnimator.cancel();
        rotateAnimator = null;

        iconView.setVisibility(GONE);

        // Stops any scroll still moving into the refreshing position, so it cannot overwrite the
        // scroll set below.
        scroller.forceFinished(true);
        int scrollY = getScrollY();
        if (TextUtils.isEmpty(msg)) {
            setStatus(RefreshStatus.Release);
            scroller.startScroll(0, scrollY, 0, -scrollY, scrollDuration);
        } else {
            messageView.setText(msg);
            messageView.setVisibility(View.VISIBLE);
            // The header jumps to show only the message's height; status stays Refreshing until
            // the delayed message arrives, so touches are not intercepted meanwhile.
            setScrollY(- messageView.getMeasuredHeight());
            Log.i(tag, "computeScroll( refresh completed )");
            handler.sendEmptyMessageDelayed(0, 1600);
        }

        ViewCompat.postInvalidateOnAnimation(this);
    }

    public boolean isRefreshing() {
        return status == RefreshStatus.Refreshing;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Called when a drag is released past the header height, just before the refreshing scroll
     * starts.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
