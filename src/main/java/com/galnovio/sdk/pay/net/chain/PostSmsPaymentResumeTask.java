package com.galnovio.sdk.pay.net.chain;

/**
 * Runs the step that waited again, on the main thread.
 */
final class PostSmsPaymentResumeTask implements Runnable {
    final PostSmsPaymentWaitTask task;

    PostSmsPaymentResumeTask(PostSmsPaymentWaitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.handler.handleRequest();
    }
}
