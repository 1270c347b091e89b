/*
 * Handles the result of the account modification started by ModifyAccountListener, showing a long
 * toast and resetting the activity in both cases.
 */
package com.galnovio.sdk.pay.chargement;

import com.galnovio.sdk.common.utils.ToastUtil;
import com.galnovio.sdk.uc.GfanUCCallback;
import com.galnovio.sdk.uc.User;

final class ModifyAccountCallback implements GfanUCCallback {
    private ModifyAccountListener parent;

    ModifyAccountCallback(ModifyAccountListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onError(int statusCode) {
        ToastUtil.showLong(parent.activity.getApplicationContext(), "\u5b8c\u5584\u8d26\u53f7\u5931\u8d25");
        parent.activity.reset();
    }

    @Override
    public final void onSuccess(User user, int statusCode) {
        ToastUtil.showLong(parent.activity.getApplicationContext(), "\u5b8c\u5584\u8d26\u53f7\u6210\u529f");
        // Only success replaces the payment info's user, before reset runs; failure keeps the old
        // user.
        parent.activity.mPaymentInfo.setUser(user);
        parent.activity.reset();
    }

}
