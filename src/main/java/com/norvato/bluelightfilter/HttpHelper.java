/*
 * Sends GET requests through one shared asynchronous HTTP client, setting a 30-second timeout
 * before each call and handing the response to the caller's handler.
 */
package com.norvato.bluelightfilter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpHelper {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The timeout is in milliseconds and is set on the shared client, so it applies to every
        // request made through it.
        client.setTimeout(30000);
        client.get(url, params, responseHandler);
    }
}
