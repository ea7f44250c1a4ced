/*
 * Robolectric tests for the app's custom widgets: image loading, a wrapping view pager, tab views
 * and icons, two refresh layouts, the action bar, grids, a loading overlay, badges, scrolling,
 * view tracking and auto-shrinking text. The drag helpers build touch gestures and are also used
 * by VideoViewTest. The pager tests share an adapter factory that records reused views in a list,
 * a lookup that finds the page at a given offset and helpers that finish the settle animation and
 * lay the pager out again. Most tests launch the host activity first and attach views to its
 * container.
 */
package com.valnodex.headline.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnodex.headline.AppHost;
import com.valnodex.headline.R;
import com.valnodex.headline.data.model.TabModels;
import com.valnodex.headline.ui.widget.tablayout.HLCateText;
import com.valnodex.headline.ui.widget.tablayout.HLTabIcon;
import com.valnodex.headline.ui.widget.tablayout.HLTabText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends AppHost {

    static void drag(View view, float[][] points) {
        drag(view, points, MotionEvent.ACTION_UP);
    }

    /**
     * Every event shares one down time and is spaced 100 ms apart; the first is DOWN, the last
     * uses lastAction and the rest are MOVE, so ACTION_CANCEL lets a test abandon a gesture.
     */
    static void drag(View view, float[][] points, int lastAction) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? lastAction : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, action, points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void imageViewsLoadDrawableNamesAndHttpThroughPicasso() {
        launch(null);
        LImageView image = new LImageView(activity);
        // Empty and unknown drawable names leave no drawable, and a known name loads that
        // resource.
        image.loadImage("");
        assertNull(image.getDrawable());
        image.loadImage("no_such_drawable");
        assertNull(image.getDrawable());
        image.loadImage("loading_article");
        assertEquals(R.drawable.loading_article, shadowOf(image.getDrawable()).getCreatedFromResId());
        // A URL that fails to load leaves img_default_s in place.
        image.loadImageCenterCrop(server.url() + "missing.png");
        assertEquals(R.drawable.img_default_s, shadowOf(image.getDrawable()).getCreatedFromResId());
        CImageView avatar = new CImageView(activity);
        avatar.setImageRes("img_default_s");
        assertNotNull(avatar.getDrawable());
    }

    /**
     * Filled by the adapter each time the pager hands back a view for reuse; it starts empty for
     * every test.
     */
    private final List<View> recycled = new ArrayList<>();

    /**
     * The pager gets full-size params with a 10 px left margin, and idle() lets it measure and lay
     * out its pages.
     */
    private LViewPager pager(final int count) {
        launch(null);
        LViewPager pager = new LViewPager(activity);
        pager.setAdapter(adapter("item", count));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -1);
        params.leftMargin = 10;
        ((ViewGroup) activity.findViewById(R.id.container)).addView(pager, params);
        idle();
        return pager;
    }

    private PagerAdapter adapter(final String label, final int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public View instantiateItem(ViewGroup container, View view, int position) {
                // A non-null view is one being reused, so it is recorded; both paths relabel it
                // with label and position, so pageAt can tell pages apart.
                if (view != null) {
                    recycled.add(view);
                } else {
                    view = new TextView(container.getContext());
                }
                ((TextView) view).setText(label + " " + position);
                return view;
            }
        };
    }

    /**
     * Finds the child whose left edge sits x from the current scroll: 0 is the current page, minus
     * width the one before and plus width the one after; returns null when none match.
     */
    private static String pageAt(LViewPager pager, int x) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == x + pager.getScrollX()) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    private static void swipe(LViewPager pager, float dx) {
        // Moves from x 300 by dx in quarter, half and full steps, then releases at the end;
        // negative dx moves the finger right, toward the previous page.
        drag(pager, new float[][]{{300, 100}, {300 - dx / 4, 100}, {300 - dx / 2, 100}, {300 - dx, 100}, {300 - dx, 100}});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Idling advances the clock, and the computeScroll calls apply the finished scroll before
        // the pager is laid out again.
        pager.computeScroll();
        pager.computeScroll();
        relayout(pager);
    }

    private static void relayout(LViewPager pager) {
        // Measures again at the current size exactly and lays out in place, so the child positions
        // follow the new current page.
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
    }

    @Test
    public void viewPagerWrapsBothWaysAndRecyclesViews() {
        LViewPager pager = pager(3);
        // With three items, item 2 already sits left of item 0, so the pages wrap both ways.
        assertEquals("item 0", pageAt(pager, 0));
        final int[] clicks = {0};
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).setOnClickListener(v -> clicks[0]++);
        }
        // Two points at the same spot make a tap, which must reach the child's click listener.
        drag(pager, new float[][]{{300, 100}, {300, 100}});
        idle();
        assertEquals(1, clicks[0]);
        assertEquals("item 2", pageAt(pager, -pager.getWidth()));
        // Swiping back by 0.8 of the width moves to item 2, puts item 1 on its left and reuses
        // exactly one view.
        swipe(pager, -pager.getWidth() * 0.8f);
        assertEquals("item 2", pageAt(pager, 0));
        assertEquals("item 1", pageAt(pager, -pager.getWidth()));
        assertEquals(1, recycled.size());
        // Two forward swipes go from item 2 to 0 and then to 1.
        swipe(pager, pager.getWidth() * 0.8f);
        swipe(pager, pager.getWidth() * 0.8f);
        assertEquals("item 1", pageAt(pager, 0));
        // A new adapter keeps the current position, so "other 1" is shown.
        pager.setAdapter(adapter("other", 3));
        relayout(pager);
        assertEquals("other 1", pageAt(pager, 0));
    }

    @Test
    public void viewPagerWithFewerItemsThanTheWindowRepeatsThem() {
        // A single item is repeated into all three slots: before, current and after.
        LViewPager pager = pager(1);
        assertEquals(3, pager.getChildCount());
        assertEquals("item 0", pageAt(pager, -pager.getWidth()));
        assertEquals("item 0", pageAt(pager, pager.getWidth()));
    }

    @Test
    public void tabLayoutTakesItsItemsAndTabViewsFollowSelection() {
        // The layout supplies two tabs, and the second uses an HLCateText as its custom view.
        TabLayout tabs = show(R.layout.layout_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("News", tabs.getTabAt(0).getText().toString());
        assertNotNull(tabs.getTabAt(0).getIcon());
        HLCateText cate = (HLCateText) tabs.getTabAt(1).getCustomView();
        assertEquals("Video", cate.getText().toString());
        // Normal 20 and selected 30 with a scale of 2 give 60 when selected and 40 after another
        // tab is selected.
        cate.setNormalFontSize(20);
        cate.setSelectedFontSize(30);
        cate.setFontScale(2);
        tabs.getTabAt(1).select();
        assertEquals(60f, cate.getTextSize(), 0.01);
        tabs.getTabAt(0).select();
        assertEquals(40f, cate.getTextSize(), 0.01);

        HLTabText text = new HLTabText(activity);
        // With the last flag true, the selected tab shows the fixed text asserted here and goes
        // back to its own title when deselected.
        text.setTab(new TabModels.TabItemData("Home", null, null, true));
        text.setSelected(true);
        assertTrue(text.isSelected());
        assertEquals("刷新", text.getText().toString());
        text.setSelected(false);
        assertEquals("Home", text.getText().toString());
    }

    @Test
    public void tabIconLoadsItsStatesOnAttach() throws Exception {
        launch(null);
        HLTabIcon icon = new HLTabIcon(activity);
        icon.setTab(new TabModels.TabItemData("Home", "img_default_s", "loading_article", false));
        ViewGroup container = activity.findViewById(R.id.container);
        // The background is cleared and the icon reattached twice, so each attach must load the
        // state drawable again; loading is polled up to 50 times at 20 ms.
        for (int attach = 0; attach < 2; attach++) {
            icon.setBackground(null);
            container.removeView(icon);
            container.addView(icon);
            for (int i = 0; i < 50 && icon.getBackground() == null; i++) {
                Thread.sleep(20);
                idle();
            }
            assertTrue(icon.getBackground() instanceof android.graphics.drawable.StateListDrawable);
        }
    }

    @Test
    public void swipeRefreshPullsRefreshesAndCloses() throws Exception {
        LSwipeRefreshLayout layout = show(R.layout.layout_swipe_refresh);
        final int[] refreshed = {0};
        layout.setOnRefreshListener(() -> refreshed[0]++);
        // A drag ending in CANCEL springs back to scroll 0 without refreshing; the same drag
        // ending in UP refreshes once.
        drag(layout, new float[][]{{100, 10}, {100, 60}, {100, 200}, {100, 300}, {100, 300}}, MotionEvent.ACTION_CANCEL);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout.computeScroll();
        assertEquals(0, layout.getScrollY());
        assertEquals(0, refreshed[0]);
        drag(layout, new float[][]{{100, 10}, {100, 60}, {100, 200}, {100, 300}, {100, 300}});
        assertEquals(1, refreshed[0]);
        assertTrue(layout.isRefreshing());
        // The completion message is shown, and after 2 s the layout has closed and the message is
        // invisible.
        layout.setRefreshCompleted("Done");
        TextView message = layout.findViewById(R.id.message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Done", message.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        layout.computeScroll();
        assertEquals(0, layout.getScrollY());
        assertEquals(View.INVISIBLE, message.getVisibility());

        // With a background attribute and a 72×100 measure, the private background drawable's
        // bounds are 72 tall, matching the width.
        LSwipeRefreshLayout wide = new LSwipeRefreshLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@drawable/img_default_s").build());
        wide.measure(View.MeasureSpec.makeMeasureSpec(72, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        java.lang.reflect.Field background = LSwipeRefreshLayout.class.getDeclaredField("background");
        background.setAccessible(true);
        assertEquals(72, ((android.graphics.drawable.Drawable) background.get(wide)).getBounds().height());
    }

    @Test
    public void actionBarTakesXmlTitleAndAddedItems() {
        launch(null);
        // Title text, size and colour come from the XML attributes; 30px gives a text size of
        // exactly 30.
        LActionBar bar = new LActionBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lab_title, "Cash").addAttribute(R.attr.lab_title_size, "30px")
                .addAttribute(R.attr.lab_title_text_color, "#ff0000").build());
        TextView title = (TextView) bar.getChildAt(0);
        assertEquals("Cash", title.getText().toString());
        assertEquals(30f, title.getTextSize(), 0.01);
        assertEquals(Color.RED, title.getCurrentTextColor());
        final int[] clicks = {0};
        // Both add methods return the new view, which the test clicks, so both listeners count.
        bar.addLeftText("Back", 0, v -> clicks[0]++).performClick();
        bar.addRightImage(R.drawable.img_default_s, v -> clicks[0]++).performClick();
        assertEquals(2, clicks[0]);
        // The child at index 2 holds the right-side items, here the single image.
        assertEquals(1, ((ViewGroup) bar.getChildAt(2)).getChildCount());
        ViewGroup container = activity.findViewById(R.id.container);
        container.addView(bar);
        // After attach and detach, setTitle still updates the same title view.
        container.removeView(bar);
        bar.setTitle("Later", 0);
        assertEquals("Later", title.getText().toString());
    }

    @Test
    public void gridsLayCellsInColumnsFromTheirAttributes() {
        launch(null);
        // Three columns with 10 px horizontal spacing in 320 px give cells of (320 − 20) / 3 =
        // 100, so the second cell starts at 110; the fourth cell begins row two at 50 + 20 = 70.
        LGridLayout grid = new LGridLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.columnCount, "3").addAttribute(R.attr.horizontalSpacing, "10px")
                .addAttribute(R.attr.verticalSpacing, "20px").build());
        // Without horizontal spacing each radio cell is 320 / 3, truncated to 106, and two rows
        // are 50 + 20 + 50 = 120 tall.
        LGridRadioGroup group = new LGridRadioGroup(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.columnCount, "3").addAttribute(R.attr.verticalSpacing, "20px").build());
        for (int i = 0; i < 4; i++) {
            grid.addView(new View(activity), new ViewGroup.LayoutParams(-1, 50));
            group.addView(new android.widget.RadioButton(activity), new android.widget.RadioGroup.LayoutParams(-1, 50));
        }
        for (ViewGroup view : new ViewGroup[]{grid, group}) {
            // A spec of 0 is size 0 with mode UNSPECIFIED, so each grid picks its own height.
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0));
            view.layout(0, 0, 320, view.getMeasuredHeight());
        }
        assertEquals(140, grid.getMeasuredHeight());
        assertEquals(100, grid.getChildAt(0).getWidth());
        assertEquals(110, grid.getChildAt(1).getLeft());
        assertEquals(70, grid.getChildAt(3).getTop());
        assertEquals(120, group.getMeasuredHeight());
        assertEquals(106, group.getChildAt(0).getWidth());
    }

    @Test
    public void loadingLayoutShowsHidesAndStopsOnTap() {
        LoadingLayout loading = show(R.layout.layout_loading);
        // showLoading shows the spinner, the background and an animated icon; tapping the spinner
        // hides only the spinner, and hideLoading hides the background.
        loading.showLoading();
        View spinner = loading.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(loading.isBackgroundVisible());
        assertNotNull(loading.findViewById(R.id.icon).getAnimation());
        spinner.performClick();
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(loading.isBackgroundVisible());
        loading.hideLoading();
        assertEquals(false, loading.isBackgroundVisible());
    }

    @Test
    public void mineItemPutsTheBadgeOverTheIconCorner() {
        MineItem item = show(R.layout.layout_mine_item);
        ((TextView) item.findViewById(R.id.tips)).setText("3");
        // A spec of 0 is UNSPECIFIED, so the item takes its natural size; the badge's left edge
        // sits 8 dp inside the icon's right edge, and its bottom 8 dp below the icon's top.
        item.measure(0, 0);
        item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
        View icon = item.findViewById(R.id.icon);
        View tips = item.findViewById(R.id.tips);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (icon.getRight() - 8 * density), tips.getLeft());
        assertEquals((int) (icon.getTop() + 8 * density), tips.getBottom());
    }

    @Test
    public void scrollViewInterceptsPastTheSlopAndBehaviorFollowsTheAppBar() {
        launch(null);
        CompatibleScrollview scroll = new CompatibleScrollview(activity);
        long now = SystemClock.uptimeMillis();
        scroll.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A move of 200 px across and 60 px down from the down point is past the touch slop, so
        // the scroll view claims the gesture.
        assertTrue(scroll.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 160, 0)));

        View child = new View(activity);
        android.support.design.widget.AppBarLayout appBar = new android.support.design.widget.AppBarLayout(activity);
        // With the app bar's top at −40, the behaviour is expected to give the dependent child a
        // translationY of 40.
        appBar.layout(0, -40, 100, 60);
        BottomBarBehavior behavior = new BottomBarBehavior(activity, null);
        assertTrue(behavior.layoutDependsOn(null, child, appBar));
        behavior.onDependentViewChanged(null, child, appBar);
        assertEquals(40f, child.getTranslationY(), 0.01);
    }

    @Test
    public void hlViewsAreTrackedWhileAttached() throws Exception {
        launch(null);
        // ViewTracker's static views set is read through reflection; each HL view must be in it
        // while attached and leave it on detach.
        java.lang.reflect.Field field = com.valnodex.headline.base.ViewTracker.class.getDeclaredField("views");
        field.setAccessible(true);
        java.util.Set<?> tracked = (java.util.Set<?>) field.get(null);
        ViewGroup container = activity.findViewById(R.id.container);
        for (View view : new View[]{new HLButton(activity), new HLEditText(activity), new HLTextView(activity)}) {
            container.addView(view);
            assertTrue(tracked.contains(view));
            container.removeView(view);
            assertTrue(!tracked.contains(view));
        }
    }

    @Test
    public void adjustTextViewShrinksTextToItsWidth() {
        launch(null);
        AdjustTextView text = new AdjustTextView(activity);
        // Text at 40 px in a 200 px wide view must shrink once laid out, until its measured width
        // is at most 190.
        text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 40);
        text.setText("A rather long headline for a narrow view");
        ((ViewGroup) activity.findViewById(R.id.container)).addView(text, new ViewGroup.LayoutParams(200, -2));
        idle();
        assertTrue(text.getTextSize() < 40);
        assertTrue(text.getPaint().measureText(text.getText().toString()) <= 190);
    }
}
