/*
 * Lets the user enter an amount, posts a charge for the current type and then follows it to a
 * result. onSuccess routes each answer by its action: the G coin balance is stored; a charge
 * answer goes to PayResultHandler for Alipay or Tenpay, finishes a G payment at once, or starts a
 * query task for the other types. Each query answer either ends the pay or asks ChargeActivity to
 * query again within its time window. Errors on anything but the balance query close the progress
 * dialog and show the failure dialog.
 */
package com.galnovio.sdk.pay.chargement;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovio.sdk.common.net.ApiRequestListener;
import com.galnovio.sdk.pay.net.Api;
import com.torveria.evil.gfan.R;

/**
 * The amount view of the money types (alipay, mo9, netbank, tenpay) and of "g", which pays
 * vouchers with G coins.
 */
public class AlipayOrGFragment extends Fragment implements ApiRequestListener {
    ChargeActivity activity;
    Button confirmButton;
    TextView voucherLabel;
    TextView errorText;
    int gCoinBalance;
    private EditText amountEdit;
    private Handler payResultHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ChargeActivity) getActivity();
        payResultHandler = new PayResultHandler(this);
        View view = inflater.inflate(R.layout.gfan_charge_amount, container, false);
        ((TextView) view.findViewById(R.id.charge_title)).setText(activity.mType);
        amountEdit = (EditText) view.findViewById(R.id.charge_amount);
        voucherLabel = (TextView) view.findViewById(R.id.voucher_label);
        errorText = (TextView) view.findViewById(R.id.error_text);
        confirmButton = (Button) view.findViewById(R.id.confirm);
        amountEdit.addTextChangedListener(new ExchangeAmountTextWatcher(this));
        // the watcher sets the label and the button for the empty amount
        amountEdit.setText("");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDialog(ChargeActivity.DIALOG_PROGRESS);
                // card and password are null here, so Api leaves both out of the form; the amount
                // is sent as typed.
                Api.charge(activity, AlipayOrGFragment.this, activity.mType, activity.mPaymentInfo,
                        amountEdit.getText().toString(), null, null);
            }
        });
        // Only the G type needs the balance; the call reads getUser().getUid(), so a user must be
        // logged in by now.
        if ("g".equals(activity.mType)) {
            Api.queryGCoinBalance(activity, this, activity.mPaymentInfo.getUser().getUid());
        }
        return view;
    }

    @Override
    public void onSuccess(int action, Object data) {
        if (action == Api.ACTION_QUERY_G_BALANCE) {
            // The balance body must be a decimal integer string, such as "120", for parseInt to
            // accept it.
            gCoinBalance = Integer.parseInt((String) data);
        } else if (action != Api.ACTION_CHARGE) {
            // a result query
            if ("1".equals(data)) {
                // "1" from a query means paid; any other body, an empty one included, is treated
                // as not paid yet.
                activity.paySuccess();
            } else {
                activity.queryAgain(queryTask());
            }
        } else if ("alipay".equals(activity.mType)) {
            // The charge body goes to PayResultHandler as the message object, tagged 1 for Alipay
            // and 100 for Tenpay.
            payResultHandler.obtainMessage(1, data).sendToTarget();
        } else if ("tenpay".equals(activity.mType)) {
            payResultHandler.obtainMessage(100, data).sendToTarget();
        } else if ("g".equals(activity.mType)) {
            activity.paySuccess();
        } else {
            // Starts the query window: ChargeActivity.queryAgain retries only while less than
            // QUERY_TIME has passed since this moment.
            activity.mLastTime = System.currentTimeMillis();
            new Thread(queryTask()).start();
        }
    }

    /**
     * Picks the task by type; any type other than alipay, tenpay and netbank, mo9 included, gets
     * M9QueryTask.
     */
    private Runnable queryTask() {
        if ("alipay".equals(activity.mType)) {
            return new AlipayQueryTask(this);
        } else if ("tenpay".equals(activity.mType)) {
            return new TenpayQueryTask(this);
        } else if ("netbank".equals(activity.mType)) {
            return new NetBankQueryTask(this);
        }
        return new M9QueryTask(this);
    }

    @Override
    public void onError(int action, int statusCode) {
        // A failed balance query shows nothing and leaves gCoinBalance at its last value, 0 before
        // any answer.
        if (action != Api.ACTION_QUERY_G_BALANCE) {
            activity.removeDialog(ChargeActivity.DIALOG_PROGRESS);
            activity.showDialog(ChargeActivity.DIALOG_FAILED);
        }
    }
}
