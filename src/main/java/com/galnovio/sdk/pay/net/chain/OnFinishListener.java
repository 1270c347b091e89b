package com.galnovio.sdk.pay.net.chain;

/**
 * Runs when the last step of a chain has ended.
 */
public interface OnFinishListener {
    void onFinish();
}
