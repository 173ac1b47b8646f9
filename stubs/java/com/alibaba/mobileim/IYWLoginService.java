// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: logs a kit's user in and out.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);
}
