/*
 * Builds and caches the Retrofit ApiService. getApiService reads the server URL from a system
 * property, falling back to BuildConfig.API_SERVER_URL. It rebuilds the client only when no
 * service exists yet or that URL differs from the one used at the last build; otherwise it returns
 * the cached instance. Every request passes through one OkHttp interceptor that adds the login
 * ticket header and turns an ERR status header into an ERRException.
 */
package com.caldelix.mangrove.http;

import com.caldelix.mangrove.BuildConfig;
import com.caldelix.mangrovetreelibray.ioc.net.IocHttpInvocationHandler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 接口的入口：与 MangroveApi 同一服务器、同一登录票据；回复为 ERR 时抛出 ERRException
 */
public class RetrofitAssistant {

    private static ApiService apiService;
    private static String baseUrl;

    /**
     * synchronized so that two threads cannot both see a missing or outdated service and swap
     * baseUrl and apiService halfway through each other.
     */
    public static synchronized ApiService getApiService() {
        String url = System.getProperty(IocHttpInvocationHandler.URL_PROPERTY, BuildConfig.API_SERVER_URL);
        if (apiService == null || !url.equals(baseUrl)) {
            baseUrl = url;
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder request = chain.request().newBuilder();
                    // The ticket is read on every request, not when the client is built, so a
                    // login or logout after the build applies to the next call.
                    String ticket = IocHttpInvocationHandler.ticket();
                    if (ticket != null) {
                        request.header(IocHttpInvocationHandler.TICKET_HEADER, ticket);
                    }
                    Response response = chain.proceed(request.build());
                    if ("ERR".equals(response.header("mymhotel-status"))) {
                        String message = response.header("mymhotel-message", "");
                        // The response is closed before throwing because it is never returned, and
                        // nothing else would release it.
                        response.close();
                        // Only the text after the first '|' is kept. For example, "E01|Room taken"
                        // gives "Room taken". With no '|', indexOf returns -1 and the whole
                        // message is kept.
                        throw new ERRException(message.substring(message.indexOf('|') + 1));
                    }
                    return response;
                }
            }).build();
            // Retrofit requires a base URL that ends with '/', so one is appended when it is
            // missing. The paths in ApiService resolve relative to that base.
            apiService = new Retrofit.Builder()
                    .baseUrl(url.endsWith("/") ? url : url + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
