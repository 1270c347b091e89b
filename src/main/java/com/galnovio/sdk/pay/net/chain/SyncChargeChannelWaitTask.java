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
                handler.lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i("pay", this + " handleRequest()");
        handler.mHandler.post(new SyncChargeChannelResumeTask(this));
    }
}
