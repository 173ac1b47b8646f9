/*
 * Wraps a JSON string in an OkHttp request body whose media type declares JSON encoded as UTF-8.
 */
package com.caldelix.mangrove.util;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtil {
    /**
     * 得到json格式的body
     */
    public static RequestBody createJsonBody(String json){
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);
    }
}
