// Stand-in for the Tapjoy ads SDK (not available here): offers wall result callback.
package com.tapjoy;

public interface TapjoyOffersNotifier {
	void getOffersResponse();

	void getOffersResponseFailed(String error);
}
