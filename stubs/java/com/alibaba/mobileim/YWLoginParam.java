// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: who logs in.
package com.alibaba.mobileim;

public class YWLoginParam {
    private final String userId;
    /** How long a login may take; there is no server to wait for here. */
    private long mLoginTimeOut = 10000L;

    private YWLoginParam(String userId) {
        this.userId = userId;
    }

    /** The password is not kept: there is no server to check it. */
    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId);
    }

    String getUserId() {
        return userId;
    }
}
