// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: a conversation with one contact, kept in memory.
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YWConversation {
    private final String ownerUserId;
    private final IYWContact contact;
    private final List<YWMessage> messages = new ArrayList<>();
    private final MessageSender messageSender = new MessageSender();

    YWConversation(String ownerUserId, IYWContact contact) {
        this.ownerUserId = ownerUserId;
        this.contact = contact;
    }

    /** The other side of the conversation. */
    public IYWContact getContact() {
        return contact;
    }

    /** The messages in the order they were sent. */
    public List<YWMessage> getMessages() {
        return Collections.unmodifiableList(messages);
    }

    public MessageSender getMessageSender() {
        return messageSender;
    }

    public class MessageSender {
        /** Keeps the message in this conversation as sent by the kit's user; there is no server to wait for. */
        public void sendMessage(final YWMessage message, long timeoutMillis, final IWxCallback callback) {
            message.sent(ownerUserId, System.currentTimeMillis());
            messages.add(message);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(message);
                }
            });
        }
    }
}
