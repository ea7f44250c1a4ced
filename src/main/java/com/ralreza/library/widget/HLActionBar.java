/*
 * Lays out a title centred in the bar and a back item at its left edge, both text views held in an
 * item list whose order is their index. Each item's click handler captures its index when added
 * and reports it to the item listener. For any index after the title, it then reports index minus
 * one to the action listener. Both listeners are read at click time, so setting them after
 * construction takes effect.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnodex.headline.ui.widget.HLTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of items: item 0 is the title in the middle, the items after it are the actions from the
 * left, so getAction(i) is getItem(i + 1). Action 0 is the back button.
 */
public class HLActionBar extends RelativeLayout {

    /**
     * Indexes here match the order of addItem calls. Nothing removes entries, so each captured
     * index stays valid.
     */
    private final List<Item> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnActionClickListener onActionClickListener;

    public HLActionBar(Context context) {
        this(context, null);
    }

    public HLActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        HLTextView title = new HLTextView(context);
        title.setTextSize(17);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addItem(title, titleParams);
        HLTextView back = new HLTextView(context);
        // Twelve density-independent pixels in device pixels, truncated; at density 2.0 that is 24
        // pixels on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        back.setPadding(padding, 0, padding, 0);
        addItem(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void addItem(TextView view, LayoutParams params) {
        // Read before the add, so the title gets 0 and the back item gets 1.
        final int index = items.size();
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(index);
            }
            // The title, at index 0, never reaches the action listener; the back item at index 1
            // arrives as action 0.
            if (index > 0 && onActionClickListener != null) {
                onActionClickListener.onActionClick(index - 1);
            }
        });
        addView(view, params);
        items.add(new Item(view));
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    public Item getAction(int index) {
        return items.get(index + 1);
    }

    public String getTitle() {
        return items.get(0).view.getText().toString();
    }

    public void setTitle(String title) {
        items.get(0).view.setText(title);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        onActionClickListener = listener;
    }

    public static class Item {
        public final TextView view;

        Item(TextView view) {
            this.view = view;
        }

        public void setIcon(@DrawableRes int icon) {
            view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }

    public interface OnItemClickListener {
        /**
         * @return true when the click was handled
         */
        boolean onItemClick(int index);
    }

    public interface OnActionClickListener {
        boolean onActionClick(int index);
    }
}
