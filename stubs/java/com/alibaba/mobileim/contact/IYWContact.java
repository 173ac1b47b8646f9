// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: a contact.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getAppKey();

    String getUserId();

    String getAvatarPath();

    String getShowName();
}
