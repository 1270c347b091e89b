/*
 * Reports the result of an account-completion call with a long toast, one fixed message for
 * failure and another for success.
 */
package com.galnovio.sdk.pay.chargement;

import com.galnovio.sdk.common.utils.ToastUtil;
import com.galnovio.sdk.uc.GfanUCCallback;
import com.galnovio.sdk.uc.User;

final class CompleteAccountCallback implements GfanUCCallback {
    private ChargeActivity activity;

    CompleteAccountCallback(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int statusCode) {
        ToastUtil.showLong(activity.getApplicationContext(),
                "\u5b8c\u5584\u8d26\u53f7\u5931\u8d25");
    }

    @Override
    public final void onSuccess(User user, int statusCode) {
        ToastUtil.showLong(activity.getApplicationContext(),
                "\u5b8c\u5584\u8d26\u53f7\u6210\u529f");
    }

}
