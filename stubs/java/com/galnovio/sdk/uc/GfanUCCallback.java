// Stand-in for the pay SDK's sign-in service (its server is not here): sign-in result callback.
package com.galnovio.sdk.uc;

import java.io.Serializable;

public interface GfanUCCallback extends Serializable {
	void onSuccess(User user, int loginType);

	void onError(int statusCode);
}
