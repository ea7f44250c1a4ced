/*
 * Shrinks the font of a text view one pixel at a time whenever the view's size changes, until its
 * text, measured as a single line, fits the width left after padding and a further 10 pixels; the
 * font is never made larger again.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AdjustTextView extends HLTextView {
    public AdjustTextView(Context context) {
        super(context);
    }

    public AdjustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits using the new width, so text set later is only refitted when the size changes
        // again.
        fitTextToWidth(this, w, getText().toString());
    }

    /**
     * 逐步缩小字号，直到文字能放进给定宽度
     */
    private void fitTextToWidth(TextView textView, int maxWidth, String text) {
        // Example: w = 300 with 10 px padding on each side leaves 270 px; a copy of the paint is
        // shrunk so the view's own paint changes only at the final setTextSize.
        int width = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight() - 10;
        if (width > 0) {
            TextPaint paint = new TextPaint(textView.getPaint());
            float textSize = paint.getTextSize();
            float drawWidth = paint.measureText(text);
            while (drawWidth > width) {
                paint.setTextSize(--textSize);
                drawWidth = paint.measureText(text);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
