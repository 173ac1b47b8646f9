// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: the answer to an IM request.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String info);
}
