/*
 * Login callback for the type list: on success it sets the login flag, stores the user and opens
 * the payment type captured at construction.
 */
package com.galnovio.sdk.pay.chargement;

import com.galnovio.sdk.pay.util.PrefUtil;
import com.galnovio.sdk.uc.GfanUCCallback;
import com.galnovio.sdk.uc.User;

final class ChargeTypeLoginCallback implements GfanUCCallback {
    private ChargeTypeListFragment fragment;
    private int type;

    ChargeTypeLoginCallback(ChargeTypeListFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }
    @Override
    public final void onError(int statusCode) {
    }
    @Override
    public final void onSuccess(User user, int statusCode) {
        PrefUtil.setLoginFlag(fragment.activity.getApplicationContext(), true);
        fragment.activity.mPaymentInfo.setUser(user);
        fragment.showType(type);
    }
}
