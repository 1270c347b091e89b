package com.galnovio.sdk.pay.model;

import com.galnovio.sdk.uc.User;

/**
 * The order being paid and the user who pays it, null until someone logs in.
 */
public class PaymentInfo {
    private Order order;
    private User user;

    public PaymentInfo(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
