package com.caldelix.mangrove.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a JavaScript bridge in the WebViewJavascriptBridge manner: the page and the app call
 * each other's named handlers and answer through callbacks.
 * <p>
 * Page to app: {@code WVJBInterface.notice(json)}, json {handlerName, data, callbackId} or, to
 * answer the app, {responseId, responseData}. App to page:
 * {@code WebViewJavascriptBridge._handleMessageFromNative(message)} with the same fields. The page
 * side ({@code window.WebViewJavascriptBridge} with registerHandler/callHandler) is injected by
 * {@link WVJBWebViewClient} when a page has loaded; messages for the page wait in a queue until then.
 */
public class WVJBWebView extends WebView {

    private static final String TAG = "WVJBWebView";
    private static final String INTERFACE = "WVJBInterface";
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1;"
            + "function send(m){" + INTERFACE + ".notice(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){if(typeof d=='function'){cb=d;d=null;}var m={handlerName:n,data:d};"
            + "if(cb){var id='js_'+(uid++);callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var cb=callbacks[m.responseId];"
            + "if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "if(h){h(m.data,r);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
    /**
     * Messages for the page while it is loading; null once the page side can take them.
     */
    private List<JSONObject> startupMessageQueue = new ArrayList<JSONObject>();
    private long uniqueId = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), INTERFACE);
        setWebViewClient(new WVJBWebViewClient(this));
    }

    /**
     * Whether the page shown now comes from this host; the app hands the user's ticket only to its own pages.
     */
    public boolean showsPageOf(String host) {
        String url = getUrl();
        return url != null && host.equals(Uri.parse(url).getHost());
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            return;
        }
        queueMessage(message);
    }

    /**
     * A new page starts without the page side, so messages wait again.
     */
    void onPageStarted() {
        if (startupMessageQueue == null) {
            startupMessageQueue = new ArrayList<JSONObject>();
        }
    }

    /**
     * Installs the page side and sends what waited for it.
     */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        flushStartupQueue();
    }

    private void flushStartupQueue() {
        List<JSONObject> queue = startupMessageQueue;
        startupMessageQueue = null;
        if (queue != null) {
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + message.toString() + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Runs on the main thread. The page has spoken, so it can be answered at once.
     */
    private void handleMessage(String json) {
        flushStartupQueue();
        try {
            JSONObject message = new JSONObject(json);
            if (message.has("responseId")) {
                WVJBResponseCallback callback = responseCallbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.callback(message.opt("responseData"));
                }
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            WVJBResponseCallback responder = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                        return;
                    }
                    queueMessage(response);
                }
            };
            WVJBHandler handler = messageHandlers.get(message.optString("handlerName"));
            if (handler == null) {
                Log.e(TAG, "no handler for " + message.optString("handlerName"));
                return;
            }
            handler.request(message.opt("data"), responder);
        } catch (JSONException e) {
            Log.e(TAG, "bad message " + json);
        }
    }

    private class BridgeInterface {
        @JavascriptInterface
        public void notice(final String json) {
            // JavaScript calls arrive on a WebView thread; handlers touch the UI.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(json);
                }
            });
        }
    }
}
