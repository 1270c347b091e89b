/*
 * Dialog button handler that starts account modification through GfanUCenter, passing itself to
 * the callback so the callback can reach the activity.
 */
package com.galnovio.sdk.pay.chargement;

import com.galnovio.sdk.common.utils.GfanAlertDialog.GfanAlertDialogListener;
import com.galnovio.sdk.uc.GfanUCenter;

final class ModifyAccountListener implements GfanAlertDialogListener {
    final ChargeActivity activity;

    ModifyAccountListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonClick() {
        GfanUCenter.modfiy(activity, new ModifyAccountCallback(this));
    }
}
