// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: a user's profile.
package com.alibaba.mobileim.channel.cloud.contact;

public class YWProfileInfo {
    public String userId;
    public String nick;
    public String icon;
}
