// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: the core of a kit.
package com.alibaba.mobileim;

public class YWIMCore {
    private final YWIMKit kit;

    YWIMCore(YWIMKit kit) {
        this.kit = kit;
    }

    /** The kit's user id qualified by its app key, unique across app keys. */
    public String getLongLoginUserId() {
        return kit.appKey + kit.userId;
    }
}
