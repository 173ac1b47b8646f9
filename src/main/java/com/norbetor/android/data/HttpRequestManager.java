/*
 * Thin facade over HttpClientWrapper that forwards GET and POST with the context and thread pool
 * given at construction. It always cancels with interruption enabled, so requests already running
 * stop as well as queued ones.
 */
package com.norbetor.android.data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.ExecutorService;

/**
 * 此处只用到HttpClientWrapper中的一些方法
 */
final class HttpRequestManager {

    private final HttpClientWrapper client;
    protected final Context context;

    public HttpRequestManager(Context context, ExecutorService threadPool) {
        this.context = context;
        client = new HttpClientWrapper(context, threadPool);
    }

    public RequestHandle get(String url, RequestParams params,
                             AsyncHttpResponseHandler responseHandler) {
        // Returns null instead of a handle when url is null or empty, because the wrapper skips
        // such requests.
        return client.get(url, params, responseHandler);
    }

    public RequestHandle post(String url, RequestParams params,
                              AsyncHttpResponseHandler responseHandler) {
        return client.post(url, params, responseHandler);
    }

    public void cancelAll(){
        client.cancelAllRequests(true);
    }

    public void cancel(RequestHandle handle){
        client.cancelRequest(handle, true);
    }

}
