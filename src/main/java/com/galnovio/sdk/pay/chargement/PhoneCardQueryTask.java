/*
 * Waits three seconds, then queries the phone card charge result for the current order via
 * Api.queryPhoneCardChargeResult with the fragment as receiver; an interrupted sleep still leads
 * to the query.
 */
package com.galnovio.sdk.pay.chargement;

import com.galnovio.sdk.pay.net.Api;

final class PhoneCardQueryTask implements Runnable {

    private PhoneCardFragment fragment;

    PhoneCardQueryTask(PhoneCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Api.queryPhoneCardChargeResult(fragment.activity, fragment, fragment.activity.mPaymentInfo.getOrder().getOrderID());
    }
}
