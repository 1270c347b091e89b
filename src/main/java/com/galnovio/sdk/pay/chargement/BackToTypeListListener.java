/*
 * Click handler that pushes the activity's current mType onto mViewStacks before showing the type
 * list, so the type being left stays on the stack.
 */
package com.galnovio.sdk.pay.chargement;

import android.view.View;

final class BackToTypeListListener implements View.OnClickListener {

    private PhoneCardFragment fragment;

    BackToTypeListListener(PhoneCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.activity.mViewStacks.push(fragment.activity.mType);
        fragment.activity.showTypeListView(false);
    }

}
