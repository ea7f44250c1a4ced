/*
 * Logs an exception under the caller's tag and, when a context is given, shows a toast whose text
 * depends on the exception's kind.
 */
package com.valnodex.headline.error;

import android.content.Context;

import com.ralreza.library.util.Toasts;
import com.valnodex.headline.R;
import com.valnodex.headline.util.LogUtil;

import java.io.IOException;

/**
 * Shows an error to the user: the server's message, or that the network failed.
 */
public class ErrorHandler {

    public static void handle(Context context, Exception error, String tag) {
        LogUtil.e(tag, String.valueOf(error));
        // With no context the error is only logged and no toast is shown.
        if (context == null) {
            return;
        }
        // A BizException carries the server's own message, and an IOException covers failed calls
        // such as HttpClient's. Any other exception gets the generic text.
        if (error instanceof BizException) {
            Toasts.showError(context, ((BizException) error).getErrorMessage());
        } else if (error instanceof IOException) {
            Toasts.showError(context, context.getString(R.string.error_network));
        } else {
            Toasts.showError(context, context.getString(R.string.error_unknown));
        }
    }
}
