// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: the app's source of profiles of users of other app keys.
package com.alibaba.mobileim.contact;

import android.content.Intent;

import com.alibaba.mobileim.lib.model.contact.Contact;

public interface IYWCrossContactProfileCallback {
    void updateContactInfo(Contact contact);

    Intent onShowProfileActivity(String userId, String appKey);

    IYWContact onFetchContactInfo(String userId, String appKey);
}
