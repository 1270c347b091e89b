/*
 * Waits three seconds and then queries the result of the current order through Api.queryM9Result,
 * with the fragment receiving the answer.
 */
package com.galnovio.sdk.pay.chargement;

import com.galnovio.sdk.common.utils.BaseUtils;
import com.galnovio.sdk.pay.net.Api;

final class M9QueryTask implements Runnable {

    private AlipayOrGFragment fragment;

    M9QueryTask(AlipayOrGFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            // An interrupted sleep is logged and the query is still sent.
            BaseUtils.E("AlipayOrGFragment", "onError ACTION_QUERY_CHARGE_MO9_RESULT E:" + e);
        }
        Api.queryM9Result(fragment.activity, fragment, fragment.activity.mPaymentInfo.getOrder().getOrderID());
    }
}
