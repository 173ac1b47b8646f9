// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: a chat message.
package com.alibaba.mobileim.conversation;

public class YWMessage {
    private final String content;
    private String authorUserId;
    private long time;

    YWMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /** The user who sent it; null until it is sent. */
    public String getAuthorUserId() {
        return authorUserId;
    }

    public long getTime() {
        return time;
    }

    void sent(String authorUserId, long time) {
        this.authorUserId = authorUserId;
        this.time = time;
    }
}
