package com.galnovio.sdk.pay;

import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.uc.User;

public interface GfanPayCallback {

    void onSuccess(User user, Order order);

    /**
     * user is null when nobody logged in.
     */
    void onError(User user);
}
