/*
 * Holds one order's name, description, money and ID, fixed at construction; Serializable so
 * GfanPay can put it in an Intent extra.
 */
package com.galnovio.sdk.pay.model;

import java.io.Serializable;

public class Order implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String description;
    /**
     * PhoneCardFragment sends this as the charge amount, written as a decimal string.
     */
    private int money;
    private String orderID;

    public Order(String name, String description, int money, String orderID) {
        this.name = name;
        this.description = description;
        this.money = money;
        this.orderID = orderID;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getMoney() {
        return money;
    }

    public String getOrderID() {
        return orderID;
    }
}
