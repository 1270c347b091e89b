// Stand-in for the Tapjoy ads SDK (not available here): connect result callback.
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
