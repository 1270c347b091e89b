package com.galnovio.sdk.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovio.sdk.pay.model.Order;

/**
 * The pay SDK's saved state: synced channels, the SMS config, the login flag and the order that
 * pay started and that has no result yet.
 */
public class PrefUtil {
    private static final String PREF_NAME = "gfan_pay";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void syncPayChannels(Context context, String channels) {
        prefs(context).edit().putString("pay_channels", channels).commit();
    }

    public static void syncChargeChannels(Context context, String channels) {
        prefs(context).edit().putString("charge_channels", channels).commit();
    }

    /**
     * The synced charge types, in the server's order; none before the first sync.
     */
    public static String[] getChargeChannels(Context context) {
        String channels = prefs(context).getString("charge_channels", "");
        return TextUtils.isEmpty(channels) ? new String[0] : channels.split(",");
    }

    public static void setSmsInfo(Context context, String xml) {
        prefs(context).edit().putString("sms_info", xml).commit();
    }

    /**
     * The last SMS config downloaded from the server, or null.
     */
    public static String getSmsInfo(Context context) {
        return prefs(context).getString("sms_info", null);
    }

    public static void setSmsInfoVersion(Context context, int version) {
        prefs(context).edit().putInt("sms_info_version", version).commit();
    }

    public static void setLoginFlag(Context context, boolean login) {
        prefs(context).edit().putBoolean("login", login).commit();
    }

    /**
     * null forgets the pending order.
     */
    public static void setPendingOrder(Context context, Order order) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (order == null) {
            editor.remove("order_id");
        } else {
            editor.putString("order_id", order.getOrderID()).putString("order_name", order.getName())
                    .putString("order_description", order.getDescription()).putInt("order_money", order.getMoney());
        }
        editor.commit();
    }

    public static Order getPendingOrder(Context context) {
        SharedPreferences prefs = prefs(context);
        String orderId = prefs.getString("order_id", null);
        if (orderId == null) {
            return null;
        }
        return new Order(prefs.getString("order_name", null), prefs.getString("order_description", null),
                prefs.getInt("order_money", 0), orderId);
    }
}
