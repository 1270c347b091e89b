/*
 * Button handler for the payment result dialog; it keeps no reference to its handler and takes no
 * action.
 */
package com.galnovio.sdk.pay.chargement;

import android.content.DialogInterface;

final class ResultDialogClickListener implements DialogInterface.OnClickListener {
    ResultDialogClickListener(PayResultHandler payResultHandler) {
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
