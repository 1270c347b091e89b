// Stand-in for the Tapjoy ads SDK (not available here): connects at once and answers every ad request synchronously.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.util.Hashtable;

/**
 * Never reports failure, never calls the earned points notifier, and each show runs the four view
 * notifier calls in a row, opening and closing nothing, where Tapjoy calls them as a real view
 * opens and closes.
 */
public class TapjoyConnect {
	private static final String TAG = "Tapjoy";
	private static TapjoyConnect instance;

	private String userId;
	private boolean displayAdAutoRefresh;
	private TapjoyEarnedPointsNotifier earnedPointsNotifier;
	private TapjoyViewNotifier viewNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags, TapjoyConnectNotifier notifier) {
		instance = new TapjoyConnect();
		Log.i(TAG, "connect " + appId);
		notifier.connectSuccess();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setUserID(String userId) {
		this.userId = userId;
		Log.i(TAG, "setUserID " + userId);
	}

	public void enableDisplayAdAutoRefresh(boolean enable) {
		displayAdAutoRefresh = enable;
		Log.i(TAG, "enableDisplayAdAutoRefresh " + enable);
	}

	public void appPause() {
		Log.i(TAG, "appPause");
	}

	public void appResume() {
		Log.i(TAG, "appResume");
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedPointsNotifier = notifier;
		Log.i(TAG, "setEarnedPointsNotifier");
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
		viewNotifier = notifier;
		Log.i(TAG, "setTapjoyViewNotifier");
	}

	public void showOffers(TapjoyOffersNotifier n) {
		Log.i(TAG, "showOffers");
		n.getOffersResponse();
		openAndClose(0);
	}

	public void getDisplayAd(Activity activity, TapjoyDisplayAdNotifier n) {
		Log.i(TAG, "getDisplayAd");
		WebView webView = new WebView(activity);
		webView.setLayoutParams(new ViewGroup.LayoutParams(640, 100));
		n.getDisplayAdResponse(webView);
	}

	public void getFullScreenAd(TapjoyFullScreenAdNotifier n) {
		Log.i(TAG, "getFullScreenAd");
		n.getFullScreenAdResponse();
	}

	public void showFullScreenAd() {
		Log.i(TAG, "showFullScreenAd");
		openAndClose(1);
	}

	private void openAndClose(int viewType) {
		if (viewNotifier == null) {
			return;
		}
		viewNotifier.viewWillOpen(viewType);
		viewNotifier.viewDidOpen(viewType);
		viewNotifier.viewWillClose(viewType);
		viewNotifier.viewDidClose(viewType);
	}
}
