package com.galnovio.sdk.pay.net.chain;

/**
 * Runs the step that waited again, on the main thread.
 */
final class SyncSmsInfoResumeTask implements Runnable {
    final SyncSmsInfoWaitTask task;

    SyncSmsInfoResumeTask(SyncSmsInfoWaitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.handler.handleRequest();
    }
}
