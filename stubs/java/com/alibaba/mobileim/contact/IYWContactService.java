// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: the contact service of a kit.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface IYWContactService {
    void setContactHeadClickListener(IYWContactHeadClickListener listener);

    void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback);

    /** Answers a List of YWProfileInfo as the first success result. */
    void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback);

    /** Tells the open chats that the user's profile changed. */
    void notifyContactProfileUpdate(String userId, String appKey);
}
