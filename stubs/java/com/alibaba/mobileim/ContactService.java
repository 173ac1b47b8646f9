// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: a kit's contact service, answering profiles from the contacts of its conversations.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.ArrayList;
import java.util.List;

class ContactService implements IYWContactService {
    private final YWIMKit kit;
    IYWContactHeadClickListener headClickListener;
    IYWCrossContactProfileCallback profileCallback;
    /** The chat screens open now, told of profile updates. */
    final List<ChattingFragment> openChats = new ArrayList<>();

    ContactService(YWIMKit kit) {
        this.kit = kit;
    }

    @Override
    public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
        headClickListener = listener;
    }

    @Override
    public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
        profileCallback = callback;
    }

    /** Profiles are known only for conversation contacts that have a name; no server knows more. */
    @Override
    public void fetchUserProfile(List<String> userIds, String appKey, final IWxCallback callback) {
        final List<YWProfileInfo> infos = new ArrayList<>();
        for (YWConversation conversation : kit.getConversationService().getConversationList()) {
            IYWContact contact = conversation.getContact();
            if (userIds.contains(contact.getUserId()) && appKey.equals(contact.getAppKey())
                    && contact.getShowName() != null) {
                YWProfileInfo info = new YWProfileInfo();
                info.userId = contact.getUserId();
                info.nick = contact.getShowName();
                info.icon = contact.getAvatarPath();
                infos.add(info);
            }
        }
        YWIMKit.post(new Runnable() {
            @Override
            public void run() {
                if (infos.isEmpty()) {
                    callback.onError(-1, "无该用户资料");
                } else {
                    callback.onSuccess(infos);
                }
            }
        });
    }

    @Override
    public void notifyContactProfileUpdate(String userId, String appKey) {
        for (ChattingFragment chat : new ArrayList<>(openChats)) {
            chat.onProfileUpdate(userId, appKey);
        }
    }

    /** The name of the user: from the app's profile callback, else the user id. */
    String showName(String userId, String appKey) {
        IYWContact contact = profileCallback == null ? null : profileCallback.onFetchContactInfo(userId, appKey);
        return contact != null && contact.getShowName() != null ? contact.getShowName() : userId;
    }
}
