package com.galnovio.sdk.common.net;

/**
 * Answer of one Api call, on the main thread. action is one of the Api.ACTION_ constants.
 */
public interface ApiRequestListener {

    void onSuccess(int action, Object data);

    /**
     * statusCode is the server's HTTP status, or -1 when the server could not be reached.
     */
    void onError(int action, int statusCode);
}
