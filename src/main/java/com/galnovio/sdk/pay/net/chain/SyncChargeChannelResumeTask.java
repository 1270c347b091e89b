package com.galnovio.sdk.pay.net.chain;

/**
 * Runs the step that waited again, on the main thread.
 */
final class SyncChargeChannelResumeTask implements Runnable {
    final SyncChargeChannelWaitTask task;

    SyncChargeChannelResumeTask(SyncChargeChannelWaitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.handler.handleRequest();
    }
}
