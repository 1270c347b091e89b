/*
 * Handles payment results posted as messages whose obj is a String. What 1 carries a result string
 * whose leading status code decides between querying the order result and ending the payment; what
 * 100 carries JSON whose statusCode and info are shown in a result dialog before a possible query.
 * Other what values are ignored.
 */
package com.galnovio.sdk.pay.chargement;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galnovio.sdk.pay.net.Api;

import org.json.JSONException;
import org.json.JSONObject;

final class PayResultHandler extends Handler {

    private AlipayOrGFragment fragment;

    PayResultHandler(AlipayOrGFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        String strRet = (String) message.obj;
        Log.i("pay", "strRet:" + strRet);
        switch (message.what) {
            case 1:
                try {
                    // Takes the text before the first ';', then the part after its first '=', and
                    // strips braces: "resultStatus={9000};memo=" gives 9000.
                    int resultCode = Integer.valueOf(strRet.split(";")[0].split("=")[1].replace("{", "").replace("}", ""));
                    // these status codes end the payment without querying its result
                    if (6001 != resultCode && 4000 != resultCode && 6000 != resultCode) {
                        fragment.activity.mLastTime = System.currentTimeMillis();
                        Api.queryAliPayResult(fragment.activity, fragment, fragment.activity
                                .mPaymentInfo.getOrder().getOrderID());
                    } else {
                        Log.i("pay", "handleMessage user exit");
                        fragment.activity.removeDialog(ChargeActivity.DIALOG_PROGRESS);
                        // The activity finishes only when mChargeFlag is not 1; otherwise it stays
                        // open with the progress dialog removed.
                        if (1 != fragment.activity.mChargeFlag) {
                            String userName = fragment.activity.mPaymentInfo.getUser().getUserName();
                            Log.i("pay", "userName exit:" + userName);
                            if (fragment.activity.mPaymentInfo.getUser().getUserName() == null && null != userName) {
                                fragment.activity.mPaymentInfo.getUser().setUserName(userName);
                            }
                            fragment.activity.finish();
                        }
                    }
                } catch (Exception e) {
                    // A null obj, a missing '=' or a non-numeric code lands here and shows the
                    // failure dialog.
                    Log.i("pay", "handleMessage excption e:" + e);
                    fragment.activity.removeDialog(ChargeActivity.DIALOG_PROGRESS);
                    fragment.activity.showDialog(ChargeActivity.DIALOG_FAILED);
                }
                break;
            case 100:
                String statusCode = null;
                String info = null;
                try {
                    JSONObject result = new JSONObject(strRet);
                    statusCode = result.getString("statusCode");
                    info = result.getString("info");
                } catch (JSONException e) {
                    // On a parse failure, fields read before it keep their values: JSON without
                    // info leaves info null while statusCode stays set.
                    e.printStackTrace();
                }

                fragment.activity.mLastTime = System.currentTimeMillis();
                // The result dialog is shown for every status, even when info is null, and its
                // button takes no action of its own.
                new AlertDialog.Builder(fragment.activity).setTitle("支付结果").setMessage(info).setPositiveButton("确定",
                        new ResultDialogClickListener(this)).setCancelable(false).create().show();

                // Only the status "0" goes on to query the Tenpay result. Every other status,
                // including null, only removes the progress dialog.
                if ("0".equals(statusCode)) {
                    Api.queryTenpayResult(fragment.activity, fragment, fragment.activity.mPaymentInfo.getOrder().getOrderID());
                } else {
                    fragment.activity.removeDialog(ChargeActivity.DIALOG_PROGRESS);
                }
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }
}
