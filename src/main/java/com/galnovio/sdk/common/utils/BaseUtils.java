package com.galnovio.sdk.common.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logging, and the action of the broadcast that carries a pay result back to GfanPay.
 */
public class BaseUtils {

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The action is per app, so only this app's GfanPay hears its results.
     */
    public static String getPayBroadcast(Context context) {
        return context.getPackageName() + ".com.galnovio.sdk.PAY_RESULT";
    }
}
