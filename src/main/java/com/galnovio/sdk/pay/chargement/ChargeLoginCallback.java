/*
 * Login result handler for the charge activity: success marks the user logged in, stores the user
 * and shows the view for the current mType, while failure clears the login flag and backs out one
 * step.
 */
package com.galnovio.sdk.pay.chargement;

import android.content.Intent;

import com.galnovio.sdk.common.utils.BaseUtils;
import com.galnovio.sdk.pay.ServiceConnector;
import com.galnovio.sdk.pay.util.PrefUtil;
import com.galnovio.sdk.uc.GfanUCCallback;
import com.galnovio.sdk.uc.User;

final class ChargeLoginCallback implements GfanUCCallback {
    private ChargeActivity activity;

    ChargeLoginCallback(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int statusCode) {
        // Failures for any other mType are ignored: no broadcast, no flag change and no
        // navigation.
        if ("alipay".equals(activity.mType) || "g".equals(activity.mType)
                || "mo9".equals(activity.mType)) {
            ServiceConnector connector = ServiceConnector.getInstance(activity.getApplicationContext());
            // The broadcast carrying type 3 and the current user is sent only while the
            // ServiceConnector reports a connection; otherwise only a log line is written.
            if (connector.getIsConnected()) {
                Intent intent = new Intent(BaseUtils.getPayBroadcast(activity.getApplicationContext()));
                intent.putExtra("com.galnovio.sdk.type", 3);
                intent.putExtra("com.galnovio.sdk.user", activity.mPaymentInfo.getUser());
                activity.sendBroadcast(intent);
            } else {
                BaseUtils.D(ChargeActivity.TAG, "connection disconnect");
            }

            PrefUtil.setLoginFlag(activity.getApplicationContext(), false);

            // With views on the stack one is popped; with an empty stack the state is cleared and
            // the activity closes.
            if (activity.mViewStacks.size() > 0) {
                activity.mViewStacks.pop();
            } else {
                activity.clearState();
                activity.finish();
            }
        }
    }

    @Override
    public final void onSuccess(User user, int statusCode) {
        PrefUtil.setLoginFlag(activity.getApplicationContext(), true);
        activity.mPaymentInfo.setUser(user);
        activity.showViewByType(activity.mType);
    }
}
