// Stand-in for the pay SDK's statistics agent (not available here): logs pause and resume.
package com.galnovio.sdk.statitistics;

import android.content.Context;
import android.util.Log;

public class GfanPayAgent {
	private static final String TAG = "GfanPayAgent";

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}
}
