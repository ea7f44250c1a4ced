/*
 * Builds a focusable PopupWindow from a ShareSpec, with a title, one row per target and a cancel
 * button. Tapping a target row dismisses the popup and then opens the target's route through the
 * navigator. show anchors the popup to the activity's decor view at the bottom edge.
 */
package com.valnodex.headline.ui.widget.share;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valnodex.headline.R;
import com.valnodex.headline.base.Navigator;
import com.valnodex.headline.data.proto.share.ShareInfo;
import com.valnodex.headline.data.proto.share.ShareSpec;
import com.valnodex.headline.ui.widget.HLTextView;

/**
 * The share bar at the bottom of the screen: the spec's title and its targets; a target opens its
 * route.
 */
public class SharePopup {

    private final AppCompatActivity activity;
    private final PopupWindow window;

    public SharePopup(final AppCompatActivity activity, ShareSpec spec, ShareInfo shareInfo, final Navigator navigator) {
        this.activity = activity;
        View content = activity.getLayoutInflater().inflate(R.layout.layout_share_popup, null);
        ((HLTextView) content.findViewById(R.id.title)).setText(spec.getTitle());
        LinearLayout targets = content.findViewById(R.id.targets);
        // The last argument makes the window focusable, so it takes key events such as back.
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (final ShareSpec.Target target : spec.getTargetsList()) {
            // targets is passed only to supply layout params; the row is attached by addView
            // below.
            HLTextView item = (HLTextView) activity.getLayoutInflater().inflate(R.layout.item_share_target, targets, false);
            item.setText(target.getName());
            item.setOnClickListener(v -> {
                // The popup is dismissed before navigating so it does not stay over the page the
                // route opens.
                window.dismiss();
                navigator.navigate(activity, target.getRoute());
            });
            targets.addView(item);
        }
        content.findViewById(R.id.cancel).setOnClickListener(v -> window.dismiss());
    }

    public void show() {
        // The decor view supplies the window to attach to, and offsets of 0,0 place the popup
        // flush with the bottom.
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
