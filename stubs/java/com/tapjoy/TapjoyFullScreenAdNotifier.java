// Stand-in for the Tapjoy ads SDK (not available here): full screen ad result callback.
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
	void getFullScreenAdResponse();

	void getFullScreenAdResponseFailed(int error);
}
