/*
 * Collects a phone card's kind, number and password and posts a charge for the order's full money.
 * A successful charge answer starts PhoneCardQueryTask on a new thread and opens ChargeActivity's
 * query window. Each later answer either finishes the pay when the body is "1" or asks for another
 * query, which ChargeActivity refuses once QUERY_TIME has passed. Any error closes the progress
 * dialog and shows the failure dialog.
 */
package com.galnovio.sdk.pay.chargement;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnovio.sdk.common.net.ApiRequestListener;
import com.galnovio.sdk.pay.net.Api;
import com.torveria.evil.gfan.R;

/**
 * Charges the order with a phone card: its kind, number and password.
 */
public class PhoneCardFragment extends Fragment implements ApiRequestListener {
    ChargeActivity activity;
    /** The position of the picked card kind in R.array.phone_card_kinds. */
    int mCheckedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ChargeActivity) getActivity();
        View view = inflater.inflate(R.layout.gfan_charge_phone_card, container, false);
        final EditText number = (EditText) view.findViewById(R.id.card_number);
        final EditText password = (EditText) view.findViewById(R.id.card_password);
        // The choice dialog and the card prefix both index this array with mCheckedId, so the
        // checked item and the sent kind agree.
        final String[] kinds = getResources().getStringArray(R.array.phone_card_kinds);
        view.findViewById(R.id.card_kind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity).setTitle("充值卡类型")
                        .setSingleChoiceItems(kinds, mCheckedId, new PhoneCardCheckedListener(PhoneCardFragment.this))
                        .setPositiveButton("确定", null).create().show();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDialog(ChargeActivity.DIALOG_PROGRESS);
                // The amount is the order's money, not user input; the card field joins kind and
                // number with a colon, so kind K and number 123 give "K:123".
                Api.charge(activity, PhoneCardFragment.this, ChargeActivity.TYPE_PHONE_CARD, activity.mPaymentInfo,
                        String.valueOf(activity.mPaymentInfo.getOrder().getMoney()),
                        kinds[mCheckedId] + ":" + number.getText(), password.getText().toString());
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new BackToTypeListListener(this));
        return view;
    }

    @Override
    public void onSuccess(int action, Object data) {
        // Any other action reaching this method is the result query.
        if (action == Api.ACTION_CHARGE) {
            activity.mLastTime = System.currentTimeMillis();
            new Thread(new PhoneCardQueryTask(this)).start();
        } else if ("1".equals(data)) {
            activity.paySuccess();
        } else {
            activity.queryAgain(new PhoneCardQueryTask(this));
        }
    }

    @Override
    public void onError(int action, int statusCode) {
        // Every error, result queries included, ends the wait at once; no retry is made here.
        activity.removeDialog(ChargeActivity.DIALOG_PROGRESS);
        activity.showDialog(ChargeActivity.DIALOG_FAILED);
    }
}
