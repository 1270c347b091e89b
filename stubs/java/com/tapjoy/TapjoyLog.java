// Stand-in for the Tapjoy ads SDK (not available here): logging helper over android.util.Log.
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
