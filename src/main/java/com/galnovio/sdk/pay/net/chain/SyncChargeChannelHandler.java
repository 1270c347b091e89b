/*
 * Fetches the charge channels from the server and saves them, then runs the chain's next step or,
 * with no successor, the finish listener. The static status picks what handleRequest does: send
 * the request, wait for one already in flight, or go straight on. A failed request is not retried;
 * the chain goes on anyway, and status falls back to 0 so a later call asks again.
 */
package com.galnovio.sdk.pay.net.chain;

import android.content.Context;
import android.util.Log;

import com.galnovio.sdk.common.net.ApiRequestListener;
import com.galnovio.sdk.pay.net.Api;
import com.galnovio.sdk.pay.util.PrefUtil;

/**
 * Twin of SyncPayChannelHandler for the charge channels, which the charge screen lists. status is
 * static and shared by all instances: 0 idle, 1 in flight, 2 done. init() resets it to 0.
 */
public class SyncChargeChannelHandler extends Handler implements ApiRequestListener {
    /**
     * Integer.valueOf(0) comes from the Integer cache, so every instance holds the same monitor
     * object.
     */
    final Integer lock = Integer.valueOf(0);
    static int status = 0;
    private OnFinishListener finishListener;

    public static void init() {
        status = 0;
    }

    public SyncChargeChannelHandler(Context context, OnFinishListener finishListener) {
        super(context);
        this.finishListener = finishListener;
    }

    @Override
    public void handleRequest() {
        Log.i("pay", "SyncChargeChannelHandler sStatus:" + status);

        switch (status) {
            case 0:
                status = 1;
                Api.syncChargeChannel(mContext, this);
                break;
            case 1:
                // Another instance's request is in flight, so this step waits on a background
                // thread instead of sending a second request.
                new Thread(new SyncChargeChannelWaitTask(this)).start();
                break;
            case 2:
                if (getSuccessor() == null) {
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                } else {
                    getSuccessor().handleRequest();
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode, int statusCode) {
        // Status is reset before waiters are woken, so any step resumed afterwards sees 0 and
        // sends its own request.
        status = 0;
        synchronized (lock) {
            lock.notifyAll();
        }
        Log.i("pay", "SyncChargeChannelHandler onError statusCode:" + statusCode);
        // 不重试, 直接跳过这次渠道同步, 进行下一个任务
        if (getSuccessor() == null) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
        } else {
            getSuccessor().handleRequest();
        }
    }

    @Override
    public void onSuccess(int code, Object data) {
        // 同步充值通道
        PrefUtil.syncChargeChannels(mContext, (String) data);
        // Status is set only after the channels are saved, so a step resumed on 2 finds them
        // stored.
        status = 2;
        synchronized (lock) {
            lock.notifyAll();
        }
        // 如果后续任务为空, 执行结束监听
        if (getSuccessor() == null) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
        } else {
            // 执行下一个任务
            getSuccessor().handleRequest();
        }
    }
}
