/*
 * Waits three seconds, then queries the current order's result with Api.queryNetBankResult,
 * passing the fragment as receiver; if the sleep is interrupted the stack trace is printed and the
 * query still runs.
 */
package com.galnovio.sdk.pay.chargement;

import com.galnovio.sdk.pay.net.Api;

final class NetBankQueryTask implements Runnable {

    private AlipayOrGFragment fragment;

    NetBankQueryTask(AlipayOrGFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        Api.queryNetBankResult(fragment.activity, fragment, fragment.activity.mPaymentInfo.getOrder().getOrderID());
    }
}
