/*
 * Dialog click handler that stores the clicked index in the fragment's mCheckedId, so the fragment
 * holds the latest selection.
 */
package com.galnovio.sdk.pay.chargement;

import android.content.DialogInterface;

final class PhoneCardCheckedListener implements DialogInterface.OnClickListener {

    private PhoneCardFragment fragment;

    PhoneCardCheckedListener(PhoneCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.mCheckedId = which;
    }
}
