/*
 * Checks the amount typed into the fragment's field on every change, enabling or disabling the
 * confirm button and updating the voucher label. The mType values alipay, netbank, tenpay and mo9
 * take the first branch; any other type takes the balance-checking branch.
 */
package com.galnovio.sdk.pay.chargement;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ExchangeAmountTextWatcher implements TextWatcher {
    private AlipayOrGFragment fragment;

    ExchangeAmountTextWatcher(AlipayOrGFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if ("alipay".equals(fragment.activity.mType) || "netbank".equals(fragment.activity.mType)
                || "tenpay".equals(fragment.activity.mType) || "mo9".equals(fragment.activity.mType)) {
            if (s.length() > 0) {
                // Integer.parseInt throws NumberFormatException for text that is not an int, such
                // as eleven or more digits.
                int coin = Integer.parseInt(s.toString());
                if (coin > 0) {
                    fragment.confirmButton.setEnabled(true);
                    // The label shows ten times the amount: typing 5 shows 50.
                    coin *= 10;
                    fragment.voucherLabel.setText(String.format("元  \u4ef7\u503c%s\u673a\u950b\u5238", coin));
                } else {
                    // Zero or a negative amount disables the button and resets the label.
                    fragment.confirmButton.setEnabled(false);
                    fragment.voucherLabel.setText("元");
                }
            } else {
                fragment.confirmButton.setEnabled(false);
                fragment.voucherLabel.setText("元");
            }
        } else {
            if (s.length() > 0) {
                int coin = Integer.parseInt(s.toString());
                // An entry of 0 disables the button, as an empty field does.
                if (coin != 0) {
                    // Each unit costs 60: typing 3 gives 180, which is then compared with
                    // gCoinBalance.
                    coin *= 60;
                    fragment.voucherLabel.setText(String.format("\u673a\u950b\u5238 \u4ef7\u503c%dG\u5e01", coin));
                    // Exceeding the balance shows the error text and disables the button;
                    // otherwise the error is hidden and cleared. With a balance of 150, entering 3
                    // (180) fails and 2 (120) passes.
                    if (coin > fragment.gCoinBalance) {
                        fragment.errorText.setText("\u5151\u6362\u5931\u8d25!\n\u60a8\u7684G\u5e01\u91d1\u989d\u4e0d\u8db3\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u673a\u950b\u5238\u6570\u989d\u3002");
                        fragment.errorText.setVisibility(View.VISIBLE);
                        fragment.confirmButton.setEnabled(false);
                    } else {
                        fragment.errorText.setVisibility(View.GONE);
                        fragment.errorText.setText("");
                        fragment.confirmButton.setEnabled(true);
                    }
                } else {
                    fragment.confirmButton.setEnabled(false);
                    fragment.voucherLabel.setText("\u673a\u950b\u5238");
                }
            } else {
                fragment.confirmButton.setEnabled(false);
                fragment.voucherLabel.setText("\u673a\u950b\u5238");
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
