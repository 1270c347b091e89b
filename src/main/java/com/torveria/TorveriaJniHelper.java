/*
 * Bridges the native game and the Java side in both directions. Most of the static forwarding
 * methods are private and are reached from native code through JNI. They pass straight to
 * sTorveriaHelperListener on the caller's thread. The result methods, such as tpLoginResult and
 * tpBuyResult, go the other way: each wraps a native call in a Runnable queued with runOnGLThread.
 * Every method dereferences the one static listener, so init must run before either direction is
 * used, as TorveriaActivity.onCreate arranges.
 */
package com.torveria;

import android.content.Context;

public class TorveriaJniHelper {

	/**
	 * Holds the listener from the latest init; a new activity's registration replaces the old one.
	 */
	public static TorveriaHelperListener sTorveriaHelperListener;
	

	public static void init(Context pContext, TorveriaHelperListener torveriaHelpListener) {
		sTorveriaHelperListener = torveriaHelpListener;
	}
	

    private static void torveriaLogEvent(String eventName, String para)
    {
    	sTorveriaHelperListener.torveriaLogEvent(eventName, para);
    }

    private static void onPlayerLoginSucc(String uuid)
    {
    	sTorveriaHelperListener.onPlayerLoginSucc(uuid);
    }

    private static void showAdInfo(int platform, int type)
    {
    	// showAdInfo and hideAdInfo both go through showAdOptInfo with optType 0 and 1, so the
    	// listener posts them to its handler instead of touching views on the native caller's
    	// thread.
    	sTorveriaHelperListener.showAdOptInfo(platform, type, 0);
    }

    private static void hideAdInfo(int platform, int type)
    {
    	sTorveriaHelperListener.showAdOptInfo(platform, type, 1);
    }
    
    private static String thirdpartOpt(int opt, String params)
    {
    	return sTorveriaHelperListener.thirdpartOpt(opt, params);
    }

    private static void pushLocalNotify(String message, int opt, int messageId, int delay)
    {
    	sTorveriaHelperListener.pushLocalNotify(message, opt, messageId, delay);
    }
  
    private static String getDeviceToken() {
        return sTorveriaHelperListener.getDeviceToken();
    }


	private static void showWebUrl(String url, int w, int h, int x, int y, int subType) {
		sTorveriaHelperListener.openWebUrl(url, w, h, x, y, subType);
	}
	
	private static void updateWebUrl(String url, int subType) {
		sTorveriaHelperListener.updateWebUrl(url, subType);
	}
	
	private static void closeWeb(int subType) {
		sTorveriaHelperListener.closeWeb(subType);
	}
	
	private static String getMacAddress() {
		return sTorveriaHelperListener.getMacAddress();
	}

	public static void openDownLoadClientWeb(String url) {
		
		sTorveriaHelperListener.openDownLoadClientWebUrl(url);
		 
	}
	
	public static void openExtWebUrl(String url) {
		
		sTorveriaHelperListener.openExtWebUrl(url);
		 
	}
	
	private static int isWifi() {
		
		return sTorveriaHelperListener.isWifi();
		 
	}
	
	/**
	 * TorveriaActivity's implementation kills the process, so this call does not return to native
	 * code.
	 */
	private static void exitCurGame() {
		
		sTorveriaHelperListener.exitCurGame();
		 
	}

	/**
	 * TorveriaActivity's implementation also kills the process, after queuing a fresh launch of
	 * the package.
	 */
	private static void restartCurGame() {
		
		sTorveriaHelperListener.restartCurGame();
		 
	}
	
	private static void buy91(String serial, String productId, String productName,
			String description, int price, int amount) {
		
		sTorveriaHelperListener.buy91(serial, productId, productName, description, price, amount);
		 
	}
	
	private static void checkPaySuccess(String serial) {
		
		sTorveriaHelperListener.checkPaySuccess(serial);
		 
	}
	
	
	public static void recordOrderSerial(final String serial) {
		// Captures serial as a final so the Runnable can pass it to native code later on the GL
		// thread.
		sTorveriaHelperListener.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				TorveriaJniHelper.nativeRecordOrderSerial(serial);
			}
		});
	}
	
	public static void buySuccess91() {
		sTorveriaHelperListener.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				TorveriaJniHelper.nativeBuySuccess91();
			}
		});
	}

	public static void removeOrderSerial(final String serial) {
		sTorveriaHelperListener.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				TorveriaJniHelper.nativeRemoveOrderSerial(serial);
			}
		});
	}

	public static void tpLoginResult(final String result, final String session, final int loginFlag)
	{
		// The arguments reach the GL thread unchanged. From tpLogin, result is the uid, session is
		// the token and loginFlag is 1 on success.
		sTorveriaHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				TorveriaJniHelper.nativeTpLoginResult(result, session, loginFlag);
			}
		});		
	}
	
	public static void tpBuyResult(final int buyFlag)
	{
		// tpPay sends buyFlag 1 on success and makes no call here on failure.
		sTorveriaHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				TorveriaJniHelper.nativeTpBuyResult(buyFlag);
			}
		});		
	}
	
	/**
	 * The name is spelled naviteNotifyEvent, and the native symbol it binds to must carry the same
	 * spelling.
	 */
	public static native void naviteNotifyEvent(String eventName);
	
	public static native void nativeBuySuccess91();

	public static native void nativeRemoveOrderSerial(String serial);
	
	public static native void nativeCallBuyGold(int goldCount, String productId);
	
	public static native void nativeRecordOrderSerial(String serial);
	
	public static native void nativeGetFreeGoldSucc(int goldCount, String functionId);

	public static native void nativeReEnterGame();

	
	public static native void nativeTpLoginResult(String result, String session, int loginFlag);
	
	public static native void nativeTpBuyResult(int buyFlag);
	
	/**
	 * Implemented by TorveriaActivity. Methods arrive on whatever thread native code calls from,
	 * so UI work is queued to the handler.
	 */
	public interface TorveriaHelperListener {
		public String getDeviceToken();
		public void checkPaySuccess(String serial);
		public void buy91(String serial, String productId, String productName,
				String description, int price, int amount);
		public void restartCurGame();
		public void exitCurGame();
		public int isWifi();
		public void openExtWebUrl(String url);
		public void openDownLoadClientWebUrl(String url);
		public String getMacAddress();
		public void closeWeb(int subType);
		public void updateWebUrl(String url, int subType);
	    public void torveriaLogEvent(String eventName, String para);
	    public void onPlayerLoginSucc(String uuid);
	    public void showAdOptInfo(int platform, int type, int optType);
	    public void showAdInfo(int platform, int type);
	    public void hideAdInfo(int platform, int type);
	    public String thirdpartOpt(int opt, String params);
	    public void pushLocalNotify(String message, int opt, int messageId, int delay);
		public void openWebUrl(String url, int w, int h, int x, int y, int subType);
		/**
		 * Lets the helper queue Runnables without depending on Cocos2dxActivity; TorveriaActivity
		 * meets it by passing each Runnable to its superclass.
		 */
		public void runOnGLThread(final Runnable pRunnable);
	}
}
