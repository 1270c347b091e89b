package com.galnovio.sdk.pay.util;

import com.galnovio.sdk.pay.payment.sms.SmsInfos;

/**
 * Holds the SMS config loaded in this process.
 */
public class Utils {
    private static SmsInfos sSmsInfos;

    public static SmsInfos getSmsInfos() {
        return sSmsInfos;
    }

    public static void setSmsInfo(SmsInfos smsInfos) {
        sSmsInfos = smsInfos;
    }
}
