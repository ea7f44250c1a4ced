/*
 * Builds a title bar in code: a single-line, bold, centered title plus a left and a right
 * horizontal container that callers fill with text or image buttons. Title text, color and size
 * can come from XML attributes; later calls change the title or append buttons. Each add method
 * creates the view, pads its outer side, adds it to its container and returns it so the caller can
 * change or hide it.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnodex.headline.R;
import com.valnodex.headline.Res.Styleable;

/**
 * @Description: 标题栏
 */
public class LActionBar extends RelativeLayout {
    private HLTextView titleView;
    private LinearLayout rightLayout;
    private LinearLayout leftLayout;

    public LActionBar(Context context) {
        this(context, null);
    }

    public LActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The title is added first, so the side containers added after it are drawn above it where
        // they overlap.
        titleView = new HLTextView(context);
        titleView.setLines(1);
        // One line with an end ellipsis keeps a long title from wrapping.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Fake bold thickens the strokes on the paint without needing a bold typeface.
        titleView.getPaint().setFakeBoldText(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);


        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Full height lets side items center vertically across the bar; with no rule, this
        // container sits at the top-left.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(leftLayout, leftParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Items appended here stack left to right inside a box pinned to the right edge, so the
        // newest ends nearest that edge.
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);

        if (attrs != null) {
            // Index 0 is read as the title, 1 as the size and 2 as the color; each is applied only
            // when set in XML.
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.LActionBar);
            // 标题文字
            if (ta.hasValue(0)) {
                String title = ta.getString(0);
                titleView.setText(title);
            }

            // 标题颜色
            if (ta.hasValue(2)) {
                int textColor = ta.getColor(2, Color.BLACK);
                titleView.setTextColor(textColor);
            }

            // 标题字号
            if (ta.hasValue(1)) {
                // The 18 dp fallback is scaled by display density, e.g. 54 px at density 3, and
                // the result is applied in raw pixels.
                float dimension = ta.getDimensionPixelSize(1, (int) (context.getResources().getDisplayMetrics().density * 18.0F));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
            }
            // Recycled after all reads; the array must not be touched afterwards.
            ta.recycle();
        }
    }

    /**
     * A color of 0 keeps the current title color; any other value must be a color resource id, not
     * a color value.
     */
    public void setTitle(String text, @ColorRes int textColor) {
        titleView.setText(text);
        if (textColor != 0) {
            titleView.setTextColor(ActivityCompat.getColor(getContext(), textColor));
        }
    }

    /**
     * Appends after earlier left items; the left padding gives a gap from the previous item or the
     * bar's edge.
     */
    public View addLeftText(String text, @ColorRes int textColor, OnClickListener listener) {
        HLTextView leftTextView = new HLTextView(getContext());
        leftTextView.setGravity(Gravity.CENTER_VERTICAL);
        leftTextView.setEllipsize(TextUtils.TruncateAt.END);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.actionBarButtonTextSize));
        leftTextView.setBackgroundResource(android.R.color.transparent);
        leftTextView.setLines(1);
        leftTextView.setText(text);

        if (textColor != 0) {
            leftTextView.setTextColor(ActivityCompat.getColor(getContext(), textColor));
        }
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.LActionBar_Spacing);
        leftTextView.setPadding(paddingLeft, 0, 0, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftLayout.addView(leftTextView, lp);
        leftTextView.setOnClickListener(listener);
        return leftTextView;
    }

    /**
     * Image counterpart of addLeftText, with the same left padding and full-height box.
     */
    public View addLeftImage(@DrawableRes int drawable, OnClickListener listener) {
        AppCompatImageView leftImageView = new AppCompatImageView(getContext());
        leftImageView.setImageResource(drawable);
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.LActionBar_Spacing);
        leftImageView.setPadding(paddingLeft, 0, 0, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftLayout.addView(leftImageView, lp);
        leftImageView.setOnClickListener(listener);
        return leftImageView;
    }

    /**
     * Mirrors addLeftText but pads on the right, spacing items apart toward the right edge.
     */
    public View addRightText(String text, @ColorRes int textColor, OnClickListener listener) {
        HLTextView rightTextView = new HLTextView(getContext());
        rightTextView.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        rightTextView.setBackgroundResource(android.R.color.transparent);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.actionBarButtonTextSize));
        rightTextView.setLines(1);
        rightTextView.setText(text);
        if (textColor != 0) {
            rightTextView.setTextColor(ActivityCompat.getColor(getContext(), textColor));
        }
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.LActionBar_Spacing);
        rightTextView.setPadding(0, 0, paddingRight, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLayout.addView(rightTextView, lp);
        rightTextView.setOnClickListener(listener);
        return rightTextView;
    }

    /**
     * Image counterpart of addRightText, padded on the right inside a wrap-content, full-height
     * box.
     */
    public View addRightImage(@DrawableRes int drawable, OnClickListener listener) {
        AppCompatImageView rightImageView = new AppCompatImageView(getContext());
        rightImageView.setImageResource(drawable);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.LActionBar_Spacing);
        rightImageView.setPadding(0, 0, paddingRight, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLayout.addView(rightImageView, lp);
        rightImageView.setOnClickListener(listener);
        return rightImageView;
    }
}
