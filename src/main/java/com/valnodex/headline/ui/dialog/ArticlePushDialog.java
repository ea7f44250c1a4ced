/*
 * Shows a dialog with a text message and two buttons for a pushed route. newInstance stores the
 * message and the route, serialized to protobuf bytes, in the argument Bundle; onCreate reads both
 * back and onViewCreated puts the message into messageView. Each button hands the parsed route to
 * the listener. The listener lives only in a field, not in the arguments, so a dialog rebuilt from
 * its arguments alone ignores clicks until setListener is called again.
 */
package com.valnodex.headline.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valnodex.headline.R;
import com.valnodex.headline.data.proto.PushProto;
import com.valnodex.headline.ui.base.BaseDialog;
import com.valnodex.headline.ui.widget.HLTextView;

public class ArticlePushDialog extends BaseDialog {

    private static final String messageArgKey = "arg_message";
    private static final String routeArgKey = "arg_route";

    @BindView(R.id.message) HLTextView messageView;

    private String message;
    private PushProto.PushRoute route;
    private ArticlePushListener listener;

    /**
     * A public no-argument constructor lets Android recreate the fragment; all state must
     * therefore come from the arguments.
     */
    public ArticlePushDialog() {
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            message = args.getString(messageArgKey);
            // The route travels as bytes because a Bundle cannot hold a protobuf message directly.
            byte[] bytes = args.getByteArray(routeArgKey);
            try {
                route = PushProto.PushRoute.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                // On a parse failure the stack trace is printed and route stays null, so both
                // listener callbacks then receive null.
                e.printStackTrace();
            }
        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView.setText(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_article_push;
    }

    public void setListener(ArticlePushListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.ignore)
    public void ignore() {
        // A null check keeps clicks that come before setListener, or after recreation, from
        // throwing.
        if (listener != null) {
            listener.onIgnore(this, route);
        }
    }

    @OnClick(R.id.view_detail)
    public void viewDetail() {
        if (listener != null) {
            listener.onViewDetail(this, route);
        }
    }

    public interface ArticlePushListener {

        void onIgnore(ArticlePushDialog dialog, PushProto.PushRoute route);

        void onViewDetail(ArticlePushDialog dialog, PushProto.PushRoute route);
    }

    public static ArticlePushDialog newInstance(String message, PushProto.PushRoute route, ArticlePushListener listener) {
        Bundle args = new Bundle();
        args.putString(messageArgKey, message);
        // route must be non-null here, since toByteArray is called on it directly.
        args.putByteArray(routeArgKey, route.toByteArray());
        ArticlePushDialog dialog = new ArticlePushDialog();
        dialog.setArguments(args);
        // The listener is set on the instance rather than packed into args, so it does not survive
        // recreation.
        dialog.setListener(listener);
        return dialog;
    }
}
