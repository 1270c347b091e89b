package com.galnovio.sdk.pay.chargement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.galnovio.sdk.common.utils.BaseUtils;
import com.galnovio.sdk.common.utils.GfanAlertDialog;
import com.galnovio.sdk.pay.GfanPay;
import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.pay.model.PaymentInfo;
import com.galnovio.sdk.pay.net.chain.OnFinishListener;
import com.galnovio.sdk.pay.net.chain.SyncChargeChannelHandler;
import com.galnovio.sdk.uc.GfanUCenter;

import java.util.Stack;

/**
 * The charge screen that GfanPay.pay opens: the list of charge types, and the view of the picked
 * type. Closing it without a payment tells GfanPay that the order is unpaid.
 */
public class ChargeActivity extends Activity {
    static final String TAG = "ChargeActivity";
    static final String TYPE_LIST = "list";
    static final String TYPE_PHONE_CARD = "phonecard";
    /** An unpaid result is queried again until this long after mLastTime. */
    static final long QUERY_TIME = 10000;
    static final int DIALOG_PROGRESS = 7;
    static final int DIALOG_FAILED = 10;

    /** The charge type whose view is, or is about to be, shown; the first login opens it. */
    String mType = "alipay";
    PaymentInfo mPaymentInfo;
    /** The views to go back to, TYPE_LIST or a charge type, the last on top. */
    Stack<String> mViewStacks = new Stack<String>();
    long mLastTime;
    /** 1 keeps the screen open when the user leaves Alipay. */
    int mChargeFlag;
    private boolean mListShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPaymentInfo = new PaymentInfo((Order) getIntent().getSerializableExtra(GfanPay.EXTRA_ORDER));
        showTypeListView(true);
    }

    /**
     * With sync the charge channels are synced first, and then nobody logged in is asked to.
     */
    void showTypeListView(boolean sync) {
        if (!sync) {
            show(new ChargeTypeListFragment());
            return;
        }
        new SyncChargeChannelHandler(this, new OnFinishListener() {
            @Override
            public void onFinish() {
                showTypeListView(false);
                if (mPaymentInfo.getUser() == null) {
                    GfanUCenter.login(ChargeActivity.this, new ChargeLoginCallback(ChargeActivity.this));
                }
            }
        }).handleRequest();
    }

    /**
     * Opened from the type list, the type's view goes back to it.
     */
    void showViewByType(String type) {
        if (mListShown) {
            mViewStacks.push(TYPE_LIST);
        }
        open(type);
    }

    private void open(String type) {
        mType = type;
        show(TYPE_PHONE_CARD.equals(type) ? new PhoneCardFragment() : new AlipayOrGFragment());
    }

    private void show(Fragment fragment) {
        mListShown = fragment instanceof ChargeTypeListFragment;
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    void clearState() {
        mViewStacks.clear();
        mLastTime = 0;
    }

    void reset() {
        clearState();
        showTypeListView(false);
    }

    /**
     * Paid. A quick account is asked to complete itself first.
     */
    void paySuccess() {
        removeDialog(DIALOG_PROGRESS);
        if (mPaymentInfo.getUser().getUserName() == null) {
            GfanUCenter.modfiy(this, new CompleteAccountCallback(this));
        }
        sendResult(1);
        finish();
    }

    /**
     * Unpaid: the query task runs again while there is time, else the failure dialog shows.
     */
    void queryAgain(Runnable queryTask) {
        if (System.currentTimeMillis() - mLastTime < QUERY_TIME) {
            new Thread(queryTask).start();
        } else {
            removeDialog(DIALOG_PROGRESS);
            showDialog(DIALOG_FAILED);
        }
    }

    private void sendResult(int type) {
        Intent intent = new Intent(BaseUtils.getPayBroadcast(getApplicationContext()));
        intent.putExtra("com.galnovio.sdk.type", type);
        intent.putExtra("com.galnovio.sdk.user", mPaymentInfo.getUser());
        sendBroadcast(intent);
    }

    /**
     * GfanPay takes the first result of a pay only, so after a paid or a failed login this says
     * nothing more.
     */
    @Override
    public void finish() {
        sendResult(2);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (mViewStacks.isEmpty()) {
            GfanAlertDialog.show(this, "确定放弃支付吗？", new ExitDialogListener(this));
            return;
        }
        String view = mViewStacks.pop();
        if (TYPE_LIST.equals(view)) {
            showTypeListView(false);
        } else {
            open(view);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_PROGRESS) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在查询支付结果…");
            dialog.setCancelable(false);
            return dialog;
        }
        if (id == DIALOG_FAILED) {
            return new AlertDialog.Builder(this).setMessage("支付失败，请稍后再试")
                    .setPositiveButton("确定", null).create();
        }
        return super.onCreateDialog(id);
    }
}
