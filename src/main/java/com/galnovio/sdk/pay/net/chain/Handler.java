package com.galnovio.sdk.pay.net.chain;

import android.content.Context;
import android.os.Looper;

/**
 * A step of a chain of requests. Each step runs its successor when it ends; a step that must wait
 * resumes through mHandler, on the main thread.
 */
public abstract class Handler {
    protected final Context mContext;
    final android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
    private Handler successor;

    public Handler(Context context) {
        mContext = context;
    }

    public Handler getSuccessor() {
        return successor;
    }

    public void setSuccessor(Handler successor) {
        this.successor = successor;
    }

    public abstract void handleRequest();
}
