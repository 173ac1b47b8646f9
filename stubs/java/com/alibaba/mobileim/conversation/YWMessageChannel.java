// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: makes messages.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {
    public static YWMessage createTextMessage(String text) {
        return new YWMessage(text);
    }
}
