// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: one user's IM: login, conversations, contacts and the chat screen. No server: logins succeed locally.
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversationService;

public class YWIMKit {
    final String userId;
    final String appKey;
    private final YWConversationService conversationService;
    private final ContactService contactService = new ContactService(this);
    private final YWIMCore imCore = new YWIMCore(this);

    private final IYWLoginService loginService = new IYWLoginService() {
        /** Succeeds for any user id; an empty one is an unknown user (code 1). */
        @Override
        public void login(final YWLoginParam param, final IWxCallback callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(param.getUserId())) {
                        callback.onError(1, "用户不存在");
                    } else {
                        callback.onSuccess();
                    }
                }
            });
        }

        /** There is no server session to end. */
        @Override
        public void logout(final IWxCallback callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    };

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
        conversationService = new YWConversationService(userId);
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    /** The chat screen of the conversation with the user of the app key. */
    public Fragment getChattingFragment(String userId, String appKey) {
        return ChattingFragment.newInstance(this.userId, this.appKey, userId, appKey);
    }

    public YWConversationService getConversationService() {
        return conversationService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    public YWIMCore getIMCore() {
        return imCore;
    }

    ContactService contacts() {
        return contactService;
    }

    /** Answers are delivered on the main thread, after the call returns. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
