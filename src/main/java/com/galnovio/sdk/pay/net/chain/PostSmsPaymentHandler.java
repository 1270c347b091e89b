/*
 * Posts saved SMS payment records to the server one file at a time and then hands control to the
 * next handler in the chain, or to the finish listener when there is none. handleRequest sends the
 * current file with Api.postSmsPayment, and the answer comes back through onSuccess or onError.
 * Each answer moves fileIndex on and either sends the next file or ends the run. The static status
 * is shared by all instances: a call made while a request is pending starts a
 * PostSmsPaymentWaitTask, which waits on lock until an answer changes status.
 */
package com.galnovio.sdk.pay.net.chain;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galnovio.sdk.common.net.ApiRequestListener;
import com.galnovio.sdk.pay.net.Api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class PostSmsPaymentHandler extends Handler implements ApiRequestListener {
    /**
     * Integer.valueOf(0) returns the cached Integer, so this is the same monitor object as the
     * lock in the other handlers, and notifyAll wakes their waiters too. Each waiter rechecks its
     * own status before going on.
     */
    final Integer lock = Integer.valueOf(0);
    /**
     * 0 means the next file should be sent, 1 means a request is pending, and 2 means the last
     * file was accepted; it is static, so it is shared across instances.
     */
    static int status = 0;
    private File[] files;
    /**
     * Index into files; it moves on after every answer, whether success or error.
     */
    private int fileIndex;
    private OnFinishListener finishListener;

    /**
     * A line separator is appended after every line, including the last one. So for
     * "a,b,2,c,d,7\n" the last field is "7\n", which is why infos[5] is trimmed before parsing.
     */
    private static String readFile(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line = null;
        StringBuilder stringBuilder = new StringBuilder();
        String ls = System.getProperty("line.separator");

        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
            stringBuilder.append(ls);
        }
        reader.close();
        return stringBuilder.toString();
    }

    /**
     * Resets the shared status so the next handleRequest starts by sending; it affects every
     * instance.
     */
    public static void init() {
        status = 0;
    }

    public PostSmsPaymentHandler(Context context, OnFinishListener finishListener) {
        super(context);
        this.finishListener = finishListener;
    }

    /**
     * Only this constructor lists files. With the other one, files stays null and case 0 posts
     * nothing and goes straight on.
     */
    public PostSmsPaymentHandler(Context context) {
        super(context);
        File dir = new File(context.getFilesDir().getAbsolutePath() + "/");
        dir.mkdir();
        // Only files accepted by SmsPaymentFileFilter are listed, each holding one comma-separated
        // record.
        files = dir.listFiles(new SmsPaymentFileFilter());
        this.fileIndex = 0;
    }

    @Override
    public void handleRequest() {
        Log.i("pay", "PostSmsPaymentHandler sStatus:" + status);

        switch (status) {
            case 0:
                // post sms information
                if (files != null && fileIndex < files.length) {
                    // Set before sending, so a call that comes in while the response is pending goes
                    // to case 1 instead of posting again. With nothing to send it stays 0.
                    status = 1;
                    try {
                        String content = readFile(files[fileIndex]);
                        String[] infos = content.split(",");
                        Log.i("pay", "infos:" + infos[0] + "," + infos[1] + "," + infos[2] + "," + infos[3] + "," + infos[4] + "," + infos[5]);
                        // Falls back to 1 when field 2 is not a number.
                        int chargeChannel = 1;
                        try {
                            chargeChannel = Integer.parseInt(infos[2]);
                        } catch (NumberFormatException e) {
                        }
                        // Stays -1 when field 5 is empty or not a number; for example " 7" trims
                        // to 7.
                        int appChannel = -1;
                        try {
                            if (!TextUtils.isEmpty(infos[5])) {
                                appChannel = Integer.parseInt(infos[5].trim());
                            }
                        } catch (NumberFormatException e) {
                            appChannel = -1;
                        }
                        Api.postSmsPayment(mContext, this, infos[0], infos[1], chargeChannel, infos[3], infos[4], appChannel);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (getSuccessor() != null) {
                    // nothing to send: the chain moves on
                    getSuccessor().handleRequest();
                } else if (finishListener != null) {
                    finishListener.onFinish();
                }
                break;
            case 1:
                // Waits off the calling thread until the pending answer arrives.
                new Thread(new PostSmsPaymentWaitTask(this)).start();
                break;
            case 2:
                if (getSuccessor() == null) {
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                } else {
                    getSuccessor().handleRequest();
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode, int statusCode) {
        // On error the file is left on disk, so a handler built later lists it and sends it again.
        fileIndex++;
        if (fileIndex < files.length) {
            // the next file is sent as a new request
            status = 0;
            handleRequest();
        } else {
            // Ends with status 0 rather than 2; the waiter still wakes because status is no longer
            // 1, and case 0 here finds fileIndex past the end and passes on.
            status = 0;
            synchronized (lock) {
                lock.notifyAll();
            }
            Log.i("pay", "PostSmsPaymentHandler onError statusCode:" + statusCode);
            // 不重试, 直接跳过这次支付验证, 进行下一个任务
            if (getSuccessor() == null) {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            } else {
                getSuccessor().handleRequest();
            }
        }
    }

    @Override
    public void onSuccess(int code, Object data) {
        // Deleted once accepted, so it is never posted twice.
        files[fileIndex].delete();
        fileIndex++;
        if (fileIndex < files.length) {
            // the next file is sent as a new request
            status = 0;
            handleRequest();
        } else {
            // Status 2 is set only when the last file succeeds; later calls then skip straight to
            // the successor.
            status = 2;
            synchronized (lock) {
                lock.notifyAll();
            }
            // 如果后续任务为空, 执行结束监听
            if (getSuccessor() == null) {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            } else {
                // 执行下一个任务
                getSuccessor().handleRequest();
            }
        }
    }
}
