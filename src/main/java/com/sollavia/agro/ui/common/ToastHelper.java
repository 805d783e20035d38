package com.sollavia.agro.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: each one is posted to the main Looper.
 */
public class ToastHelper {

    public static void showToast(Context context, String message, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, duration).show());
    }

    public static void showToastRes(Context context, int stringRes, int duration) {
        showToast(context, context.getString(stringRes), duration);
    }
}
