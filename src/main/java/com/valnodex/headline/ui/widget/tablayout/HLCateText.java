/*
 * Shows text whose pixel size depends on the selected state: the selected or the normal size,
 * times a scale factor. Setting either size does nothing until setSelected or setFontScale applies
 * it; with a selected size of 48 and a scale of 1.25, the selected text is 60 px.
 */
package com.valnodex.headline.ui.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.valnodex.headline.ui.widget.HLTextView;

/**
 * 分类TAB
 */

public class HLCateText extends HLTextView {

    private float selectedFontSize;
    private float normalFontSize;

    /**
     * Starts at 1, so until a scale is set the sizes apply as given; both sizes stay 0 until their
     * setters run.
     */
    private float fontScale = 1;

    public HLCateText(final Context context) {
        super(context);
    }

    public HLCateText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedFontSize(final float selectedFontSize) {
        this.selectedFontSize = selectedFontSize;
    }

    public void setNormalFontSize(final float normalFontSize) {
        this.normalFontSize = normalFontSize;
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        // Selection changes which base size applies, so the size is set again here with the stored
        // scale.
        setFontScale(fontScale);
    }

    public void setFontScale(final float fontScale) {
        this.fontScale = fontScale;
        if (isSelected())
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedFontSize * this.fontScale);
        else
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalFontSize * this.fontScale);
    }
}
