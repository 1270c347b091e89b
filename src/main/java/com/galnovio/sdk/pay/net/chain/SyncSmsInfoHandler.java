/*
 * Loads the SMS info configuration with Api.syncSmsInfo, stores its version through PrefUtil and
 * keeps the parsed SmsInfos in Utils. If the request fails and Utils holds no configuration yet,
 * it parses a fallback instead: the copy saved in PrefUtil first, then the bundled SmsInfo.xml
 * asset. The static status is shared like in the other handlers: 1 while the request is pending,
 * which sends concurrent calls to a SyncSmsInfoWaitTask, and 2 once a configuration is in place.
 * Either way the chain then moves on to the successor or the finish listener.
 */
package com.galnovio.sdk.pay.net.chain;

import android.content.Context;
import android.util.Log;

import com.galnovio.sdk.common.net.ApiRequestListener;
import com.galnovio.sdk.pay.chargement.alipay.BaseHelper;
import com.galnovio.sdk.pay.net.Api;
import com.galnovio.sdk.pay.net.ApiResponseFactory;
import com.galnovio.sdk.pay.payment.sms.SmsInfos;
import com.galnovio.sdk.pay.util.PrefUtil;
import com.galnovio.sdk.pay.util.Utils;

import java.io.IOException;

public class SyncSmsInfoHandler extends Handler implements ApiRequestListener {
    final Integer lock = Integer.valueOf(0);
    static int status = 0;
    private OnFinishListener finishListener;

    public static void init() {
        status = 0;
    }

    public SyncSmsInfoHandler(Context context, OnFinishListener finishListener) {
        super(context);
        this.finishListener = finishListener;
    }

    public SyncSmsInfoHandler(Context context) {
        super(context);
    }

    @Override
    public void handleRequest() {
        Log.i("pay", "SyncSmsInfoHandler sStatus:" + status);

        switch (status) {
            case 0:
                status = 1;
                Api.syncSmsInfo(mContext, this);
                break;
            case 1:
                new Thread(new SyncSmsInfoWaitTask(this)).start();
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
        // An error still counts as done (status 2) when a configuration is available; the catch
        // blocks put it back to 0 if the fallback fails, so the next run requests again.
        status = 2;
        // 下载服务器短信信息配置失败后读取内置的短信配置信息, 保证计费信息的可用性
        if (Utils.getSmsInfos() == null) {
            SmsInfos smsInfos = null;
            try {
                // The saved copy is preferred, and the asset is read only when nothing was saved.
                String xml = PrefUtil.getSmsInfo(mContext);
                if (xml == null) {
                    xml = BaseHelper
                            .convertStreamToString(mContext.getResources().getAssets().open("SmsInfo.xml"));
                }
                Log.i("pay", "xml:" + xml);
                smsInfos = ApiResponseFactory.parseSmsInfo(xml);
                if (xml == null) {
                    // 存储服务器短信接收地址版本
                    PrefUtil.setSmsInfoVersion(mContext, smsInfos.version);
                }
                Utils.setSmsInfo(smsInfos);
            } catch (IOException e) {
                // Reading the asset failed.
                status = 0;
                e.printStackTrace();
            } catch (Exception e) {
                // Any other failure, such as parsing, is handled the same way.
                status = 0;
                e.printStackTrace();
            }
        }
        // The notification comes after the fallback so that the woken waiter sees the final
        // status.
        synchronized (lock) {
            lock.notifyAll();
        }

        // 不重试, 直接跳过下载接收地址配置, 进行下一个任务
        if (getSuccessor() == null) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
        } else {
            getSuccessor().handleRequest();
        }
        Log.i("pay", "SyncSmsInfoHandler onError statusCode:" + statusCode);
    }

    @Override
    public void onSuccess(int code, Object data) {
        // Set before storing, so any handleRequest made after this point skips the request.
        status = 2;
        // 存储服务器短信接收地址版本
        PrefUtil.setSmsInfoVersion(mContext, ((SmsInfos) data).version);
        Utils.setSmsInfo((SmsInfos) data);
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
