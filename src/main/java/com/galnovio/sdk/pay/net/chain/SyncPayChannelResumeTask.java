package com.galnovio.sdk.pay.net.chain;

/**
 * Runs the step that waited again, on the main thread.
 */
final class SyncPayChannelResumeTask implements Runnable {
    final SyncPayChannelWaitTask task;

    SyncPayChannelResumeTask(SyncPayChannelWaitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.handler.handleRequest();
    }
}
