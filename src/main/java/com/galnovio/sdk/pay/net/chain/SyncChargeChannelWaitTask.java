package com.galnovio.sdk.pay.net.chain;

import android.util.Log;

final class SyncChargeChannelWaitTask implements Runnable {
    final SyncChargeChannelHandler handler;

    SyncChargeChannelWaitTask(SyncChargeChannelHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        Log.i("pay", this + " wait()");
        synchronized (handler.lock) {
            try {
                // The answer may have come before this thread got the lock: wait only while the
                // request is still pending.
                while (SyncChargeChannelHandler.status == 1) {
                    handler.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i("pay", this + " handleRequest()");
        handler.mHandler.post(new SyncChargeChannelResumeTask(this));
    }
}
