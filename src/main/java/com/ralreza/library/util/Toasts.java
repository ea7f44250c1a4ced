/*
 * Shows toast messages with the given context, short for notices and long for errors, each call
 * making and showing a fresh toast.
 */
package com.ralreza.library.util;

import android.content.Context;
import android.widget.Toast;

public class Toasts {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An error stays longer than a notice.
     */
    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
