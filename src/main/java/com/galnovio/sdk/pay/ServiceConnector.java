/*
 * Holds one process-wide flag that GfanPay.pay sets and GfanPay.onDestroy clears.
 */
package com.galnovio.sdk.pay;

import android.content.Context;

/**
 * Tells the charge screen whether GfanPay still listens for its result.
 */
public class ServiceConnector {
    private static ServiceConnector sInstance;
    private boolean mIsConnected;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ServiceConnector getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceConnector();
        }
        return sInstance;
    }

    public boolean getIsConnected() {
        return mIsConnected;
    }

    public void setIsConnected(boolean isConnected) {
        mIsConnected = isConnected;
    }
}
