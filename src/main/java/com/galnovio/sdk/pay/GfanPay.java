/*
 * Keeps one instance per process, bound to the application context, that starts pays and routes
 * their results back. init chains three server syncs. pay registers a receiver for the per-app
 * result broadcast once, saves the order as pending, marks ServiceConnector connected and starts
 * ChargeActivity in a new task. onResult hands the first broadcast after a pay to the stored
 * callback and clears the pending order. onDestroy unregisters the receiver and marks
 * ServiceConnector disconnected, while confirmPay reads whatever pending order a pay left without
 * a result.
 */
package com.galnovio.sdk.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnovio.sdk.common.utils.BaseUtils;
import com.galnovio.sdk.pay.chargement.ChargeActivity;
import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.pay.net.chain.PostSmsPaymentHandler;
import com.galnovio.sdk.pay.net.chain.SyncPayChannelHandler;
import com.galnovio.sdk.pay.net.chain.SyncSmsInfoHandler;
import com.galnovio.sdk.pay.util.PrefUtil;
import com.galnovio.sdk.uc.User;

/**
 * The pay SDK's entry point. A pay opens the charge screen, whose result comes back through the
 * broadcast BaseUtils.getPayBroadcast: type 1 is paid, any other type is not.
 */
public class GfanPay {
    public static final String EXTRA_ORDER = "com.galnovio.sdk.order";
    private static GfanPay sInstance;
    private final Context mContext;
    private BroadcastReceiver mReceiver;
    private Order mOrder;
    private GfanPayCallback mCallback;

    private GfanPay(Context context) {
        // The application context is kept, not the caller's, since the static instance holds it
        // for the life of the process.
        mContext = context.getApplicationContext();
    }

    public static synchronized GfanPay getInstance(Context context) {
        // Only the first caller's context is used; every later call returns the same instance.
        if (sInstance == null) {
            sInstance = new GfanPay(context);
        }
        return sInstance;
    }

    /**
     * Syncs the pay channels, then the SMS config, then posts the saved SMS payments.
     */
    public void init() {
        SyncPayChannelHandler payChannel = new SyncPayChannelHandler(mContext);
        SyncSmsInfoHandler smsInfo = new SyncSmsInfoHandler(mContext);
        payChannel.setSuccessor(smsInfo);
        smsInfo.setSuccessor(new PostSmsPaymentHandler(mContext));
        payChannel.handleRequest();
    }

    public void confirmPay(GfanConfirmOrderCallback callback) {
        Order order = PrefUtil.getPendingOrder(mContext);
        if (order != null) {
            callback.onExist(order);
        } else {
            callback.onNotExist();
        }
    }

    /**
     * The order stays pending until its result comes; callback gets that one result.
     */
    public void pay(Order order, GfanPayCallback callback) {
        // The receiver is registered once and reused by later pays until onDestroy clears it.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onResult(intent);
                }
            };
            mContext.registerReceiver(mReceiver, new IntentFilter(BaseUtils.getPayBroadcast(mContext)));
        }
        ServiceConnector.getInstance(mContext).setIsConnected(true);
        mOrder = order;
        // A new pay replaces the callback of an earlier pay that has no result yet, so only the
        // latest caller hears a result.
        mCallback = callback;
        // Stored through PrefUtil, so confirmPay reports this order until onResult clears it.
        PrefUtil.setPendingOrder(mContext, order);
        Intent intent = new Intent(mContext, ChargeActivity.class);
        intent.putExtra(EXTRA_ORDER, order);
        // Needed because mContext is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void onResult(Intent intent) {
        // A broadcast with no pay waiting, such as the second result a single pay sends, is
        // ignored.
        if (mCallback == null) {
            return;
        }
        GfanPayCallback callback = mCallback;
        // Cleared before the callback runs, so the type 2 broadcast that ChargeActivity.finish
        // sends right after a paid result is dropped.
        mCallback = null;
        PrefUtil.setPendingOrder(mContext, null);
        User user = (User) intent.getSerializableExtra("com.galnovio.sdk.user");
        // A missing type reads as 0, which counts as not paid, the same as 2.
        if (intent.getIntExtra("com.galnovio.sdk.type", 0) == 1) {
            // mOrder is the order of the latest pay call.
            callback.onSuccess(user, mOrder);
        } else {
            callback.onError(user);
        }
    }

    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // From here on ChargeActivity's check of getIsConnected sees false.
        ServiceConnector.getInstance(mContext).setIsConnected(false);
    }
}
