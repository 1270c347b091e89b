// Stand-in for the Tapjoy ads SDK (not available here): earned points callback.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
