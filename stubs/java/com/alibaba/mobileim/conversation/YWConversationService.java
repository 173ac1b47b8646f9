// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: the in-memory store of one kit's conversations.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YWConversationService {
    private final String ownerUserId;
    private final Map<String, YWConversation> conversations = new LinkedHashMap<>();

    /** The store of the kit of the given user. */
    public YWConversationService(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    /** This store creates its conversations itself. */
    public YWConversationService getConversationCreater() {
        return this;
    }

    /** The conversation with the contact (by app key and user id), made on first use. */
    public synchronized YWConversation createConversationIfNotExist(IYWContact contact) {
        String key = contact.getAppKey() + "/" + contact.getUserId();
        YWConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new YWConversation(ownerUserId, contact);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized List<YWConversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }
}
