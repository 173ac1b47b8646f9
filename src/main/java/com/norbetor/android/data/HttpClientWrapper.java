package com.norbetor.android.data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.concurrent.ExecutorService;

/**
 * 封装HttpClient，依赖AsyncHttpClient开源包，
 * 并提供一些新的接口扩展
 */
class HttpClientWrapper {

    private final AsyncHttpClient client;
    private final Context context;

    public HttpClientWrapper(Context context, ExecutorService threadPool) {
        this.context = context;
        client = new AsyncHttpClient();
        setThreadPool(threadPool);
    }

    /**
     * Overrides the threadpool implementation used when queuing/pooling
     * requests.
     *
     * @param threadPool an instance of {@link ExecutorService} to use for
     *                   queuing or pooling requests.
     */
    public void setThreadPool(ExecutorService threadPool) {
        client.setThreadPool(threadPool);
    }

    public RequestHandle get(String url, RequestParams params,
                             ResponseHandlerInterface responseHandler) {
        if (url != null && !"".equals(url)) {
            return client.get(context, url, params, responseHandler);
        }
        return null;
    }

    public RequestHandle post(String url, RequestParams params,
                              ResponseHandlerInterface responseHandler) {
        if (url != null && !"".equals(url)) {
            return client.post(context, url, params, responseHandler);
        }
        return null;
    }

    /**
     * Cancels all pending (not yet started), and in-progress requests.
     *
     * @param mayInterruptIfRunning specifies if active requests should be cancelled
     *                              along with pending requests.
     */
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        client.cancelAllRequests(mayInterruptIfRunning);
    }

    /**
     * Cancels pending (not yet started), or in-progress request.
     *
     * @param handle                the RequestHandle reference to cancel
     * @param mayInterruptIfRunning specifies if active request should be cancelled
     *                              along with pending requests.
     */
    public void cancelRequest(RequestHandle handle, boolean mayInterruptIfRunning) {
        if (handle != null) {
            handle.cancel(mayInterruptIfRunning);
        }
    }
}
