// Stand-in for the JPush push SDK (not available here): makes a local registration id and logs each call.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;
import java.util.UUID;

/**
 * Makes the id on the first init and keeps it for the process, where JPush gets it from its server
 * after init returns.
 */
public class JPushInterface {
	private static final String TAG = "JPush";
	private static String registrationId;

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static synchronized void init(Context context) {
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
		Log.i(TAG, "init " + registrationId);
	}

	public static synchronized String getRegistrationID(Context context) {
		String id = registrationId == null ? "" : registrationId;
		Log.i(TAG, "getRegistrationID " + id);
		return id;
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}
}
