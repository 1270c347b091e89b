package com.galnovio.sdk.pay.net;

import android.util.Xml;

import com.galnovio.sdk.pay.payment.sms.SmsInfos;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class ApiResponseFactory {

    /**
     * Reads the SMS config, whose root element carries its version. Throws on a document that
     * is not XML or has no numeric version.
     */
    public static SmsInfos parseSmsInfo(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        SmsInfos smsInfos = new SmsInfos();
        smsInfos.version = Integer.parseInt(parser.getAttributeValue(null, "version"));
        return smsInfos;
    }
}
