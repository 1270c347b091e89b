package com.galnovio.sdk.pay.payment.sms;

/**
 * The SMS payment config; version tells the server's copies apart.
 */
public class SmsInfos {
    public int version;
}
