package com.galnovio.sdk.pay;

import com.galnovio.sdk.pay.model.Order;

public interface GfanConfirmOrderCallback {

    void onNotExist();

    /**
     * order was started by pay and got no result.
     */
    void onExist(Order order);
}
