/*
 * Builds each request as a URL-encoded form, posts it with HttpURLConnection on a new thread, and
 * hands the outcome back through a main-looper Handler. The public methods only name an action, a
 * path and the form fields; request does the encoding and the I/O, and answer turns the result
 * into onSuccess or onError. A body comes only from an HTTP 200 answer; anything else, a connect
 * or read failure included, becomes onError with the status, or -1. Only the SMS info action has
 * its body parsed and, when it parses, stored.
 */
package com.galnovio.sdk.pay.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galnovio.sdk.common.net.ApiRequestListener;
import com.galnovio.sdk.common.utils.BaseUtils;
import com.galnovio.sdk.pay.chargement.alipay.BaseHelper;
import com.galnovio.sdk.pay.model.PaymentInfo;
import com.galnovio.sdk.pay.util.PrefUtil;
import com.torveria.evil.gfan.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The pay server's client. Each call posts a form to the server URL that the string resource
 * pay_server_url sets, on a background thread, and answers the listener on the main thread.
 */
public class Api {
    private static final String TAG = "Api";
    /**
     * Applies to the connect and to each read separately, in milliseconds.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Listeners get these as the action argument; the fragments use them to tell charge, balance
     * and result-query answers apart.
     */
    public static final int ACTION_SYNC_PAY_CHANNEL = 1;
    public static final int ACTION_SYNC_CHARGE_CHANNEL = 2;
    public static final int ACTION_SYNC_SMS_INFO = 3;
    public static final int ACTION_POST_SMS_PAYMENT = 4;
    public static final int ACTION_CHARGE = 5;
    public static final int ACTION_QUERY_G_BALANCE = 6;
    public static final int ACTION_QUERY_CHARGE_ALIPAY_RESULT = 7;
    public static final int ACTION_QUERY_CHARGE_MO9_RESULT = 8;
    public static final int ACTION_QUERY_CHARGE_NETBANK_RESULT = 9;
    public static final int ACTION_QUERY_CHARGE_TENPAY_RESULT = 10;
    public static final int ACTION_QUERY_CHARGE_PHONECARD_RESULT = 11;

    public static void syncPayChannel(Context context, ApiRequestListener listener) {
        request(context, listener, ACTION_SYNC_PAY_CHANNEL, "channel/pay");
    }

    public static void syncChargeChannel(Context context, ApiRequestListener listener) {
        request(context, listener, ACTION_SYNC_CHARGE_CHANNEL, "channel/charge");
    }

    /**
     * Answers the parsed SmsInfos and keeps the downloaded XML for PrefUtil.getSmsInfo.
     */
    public static void syncSmsInfo(Context context, ApiRequestListener listener) {
        request(context, listener, ACTION_SYNC_SMS_INFO, "smsinfo");
    }

    public static void postSmsPayment(Context context, ApiRequestListener listener, String orderId, String userId,
            int chargeChannel, String money, String payTime, int appChannel) {
        // Numbers go as decimal strings; a null orderId, userId, money or payTime drops that field
        // from the form.
        request(context, listener, ACTION_POST_SMS_PAYMENT, "smspayment", "orderId", orderId, "userId", userId,
                "chargeChannel", String.valueOf(chargeChannel), "money", money, "payTime", payTime,
                "appChannel", String.valueOf(appChannel));
    }

    /**
     * Charges the order through the type's channel. card and password are the phone card's, null
     * for the other types.
     */
    public static void charge(Context context, ApiRequestListener listener, String type, PaymentInfo info,
            String amount, String card, String password) {
        // info must already hold a user, because getUser().getUid() is read here on the calling
        // thread.
        request(context, listener, ACTION_CHARGE, "charge", "type", type, "orderId", info.getOrder().getOrderID(),
                "uid", String.valueOf(info.getUser().getUid()), "amount", amount, "card", card, "password", password);
    }

    public static void queryGCoinBalance(Context context, ApiRequestListener listener, long uid) {
        request(context, listener, ACTION_QUERY_G_BALANCE, "balance", "uid", String.valueOf(uid));
    }

    public static void queryAliPayResult(Context context, ApiRequestListener listener, String orderId) {
        request(context, listener, ACTION_QUERY_CHARGE_ALIPAY_RESULT, "query", "type", "alipay", "orderId", orderId);
    }

    public static void queryM9Result(Context context, ApiRequestListener listener, String orderId) {
        request(context, listener, ACTION_QUERY_CHARGE_MO9_RESULT, "query", "type", "mo9", "orderId", orderId);
    }

    public static void queryNetBankResult(Context context, ApiRequestListener listener, String orderId) {
        request(context, listener, ACTION_QUERY_CHARGE_NETBANK_RESULT, "query", "type", "netbank", "orderId", orderId);
    }

    public static void queryTenpayResult(Context context, ApiRequestListener listener, String orderId) {
        request(context, listener, ACTION_QUERY_CHARGE_TENPAY_RESULT, "query", "type", "tenpay", "orderId", orderId);
    }

    public static void queryPhoneCardChargeResult(Context context, ApiRequestListener listener, String orderId) {
        request(context, listener, ACTION_QUERY_CHARGE_PHONECARD_RESULT, "query", "type", "phonecard", "orderId",
                orderId);
    }

    /**
     * params are name, value pairs; a null value is left out. The answer's body is handed on as
     * a String.
     */
    private static void request(final Context context, final ApiRequestListener listener, final int action,
            String path, String... params) {
        final String url = context.getString(R.string.pay_server_url) + path;
        final StringBuilder form = new StringBuilder();
        try {
            // Needs an even number of params; for example ("type", "alipay", "card", null) gives
            // just "type=alipay".
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] != null) {
                    // The "&" goes before each kept pair but the first, so skipped nulls leave no
                    // stray separator; names are appended raw, only values are encoded.
                    form.append(form.length() > 0 ? "&" : "").append(params[i]).append('=')
                            .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
            }
        } catch (IOException e) {
            // UTF-8 is a charset every Java platform supports, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        // Made on the calling thread but bound to the main looper, so answers land on the main
        // thread whichever thread called request.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                // Stays -1 when the connection fails before a status is read, matching onError's
                // contract.
                int status = -1;
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // Turning output on makes HttpURLConnection send a POST instead of a GET.
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    // Only 200 gives a body; any other status, such as 500, leaves body null so
                    // answer reports an error with that status.
                    if (status == HttpURLConnection.HTTP_OK) {
                        body = BaseHelper.convertStreamToString(conn.getInputStream());
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // The failure is only logged; if reading the body fails after a 200, onError
                    // still gets 200, with no body.
                    BaseUtils.E(TAG, url + " " + e);
                }
                // Copied into finals so the Runnable posted to the main thread can capture them.
                final int statusCode = status;
                final String result = body;
                mainHandler.post(new Runnable() {
                    public void run() {
                        answer(context, listener, action, statusCode, result);
                    }
                });
            }
        }).start();
    }

    private static void answer(Context context, ApiRequestListener listener, int action, int statusCode,
            String body) {
        // A null body stands for every failure: no connection, a non-200 status, or a failed read.
        if (body == null) {
            listener.onError(action, statusCode);
            return;
        }
        Object data = body;
        if (action == ACTION_SYNC_SMS_INFO) {
            try {
                // Parsed on the main thread; a parse failure is reported as onError with the HTTP
                // status, here 200, and nothing is stored.
                data = ApiResponseFactory.parseSmsInfo(body);
            } catch (Exception e) {
                BaseUtils.E(TAG, "bad sms info: " + e);
                listener.onError(action, statusCode);
                return;
            }
            // Stored only after a successful parse, so PrefUtil is never handed a document that
            // parseSmsInfo rejected.
            PrefUtil.setSmsInfo(context, body);
        }
        // Every action but SMS info gets the raw body String as data.
        listener.onSuccess(action, data);
    }
}
