/*
 * Exit dialog button handler that resets the charge activity's state before finishing it.
 */
package com.galnovio.sdk.pay.chargement;

import com.galnovio.sdk.common.utils.GfanAlertDialog.GfanAlertDialogListener;

final class ExitDialogListener implements GfanAlertDialogListener {
    private ChargeActivity activity;

    ExitDialogListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonClick() {
        activity.reset();
        activity.finish();
    }
}
