/*
 * Shows a tab's title. For a refresh tab, the text changes to "刷新" while the tab is selected and
 * goes back to the title when it is deselected.
 */
package com.valnodex.headline.ui.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.valnodex.headline.ui.widget.HLTextView;
import com.valnodex.headline.data.model.TabModels;

/**
 * Tab Text
 */

public class HLTabText extends HLTextView {

    private TabModels.TabItemData tab;

    public HLTabText(final Context context) {
        super(context);
    }

    public HLTabText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTab(final TabModels.TabItemData tab) {
        this.tab = tab;
        setText(tab.getTitle());
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        // Before setTab runs, tab is null and selection leaves the text as is; other tabs keep
        // their title in both states.
        if (tab != null && tab.isRefreshTab()) {
            if (selected) {
                setText("刷新");
            } else {
                setText(tab.getTitle());
            }
        }
    }
}
