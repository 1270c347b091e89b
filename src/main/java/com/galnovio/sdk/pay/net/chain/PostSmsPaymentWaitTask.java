package com.galnovio.sdk.pay.net.chain;

import android.util.Log;

final class PostSmsPaymentWaitTask implements Runnable {
    final PostSmsPaymentHandler handler;

    PostSmsPaymentWaitTask(PostSmsPaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        Log.i("pay", this + " wait()");
        synchronized (handler.lock) {
            try {
                // The answer may have come before this thread got the lock: wait only while the
                // request is still pending.
                while (PostSmsPaymentHandler.status == 1) {
                    handler.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i("pay", this + " handleRequest()");
        handler.mHandler.post(new PostSmsPaymentResumeTask(this));
    }
}
