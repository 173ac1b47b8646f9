/*
 * Installs a cross-account profile callback on the IM contact service so that chat screens get a
 * nick and an avatar for any user id. Lookups go through a static cache. The first request for an
 * id stores and returns a placeholder, then fetches the real profile. On success the cache entry
 * is replaced and the service is told to refresh that contact; on error the entry is dropped.
 */
package com.caldelix.mangrove.im;

import android.content.Intent;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile callback for ordinary (non-vCard) users: the chat shows each user's own nick and avatar
 * from the IM profile. Sibling of VUserProfileSampleHelper, with the same process-wide cache.
 */
public class UserProfileSampleHelper {
	/**
	 * Keyed by user id alone, so the same id under two app keys shares one entry. Entries are
	 * removed only after a failed fetch.
	 */
	private static Map<String, IYWContact> contactCache = new HashMap<String, IYWContact>();

	/**
	 * LoginSampleHelper must already hold an IM kit, because its contact service is read here.
	 */
	public static void initContactCallbacks() {
		final IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit()
				.getContactService();
		// 跨帐号获取用户资料回调
		contactService.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
			@Override
			public void updateContactInfo(Contact contact) {
			}

			@Override
			public Intent onShowProfileActivity(String userId, String appKey) {
				return null;
			}

			@Override
			public IYWContact onFetchContactInfo(final String userId, final String appKey) {
				// A placeholder counts as a hit. While its fetch is pending, further calls for the
				// same id return it without starting another fetch.
				IYWContact user = contactCache.get(userId);
				if (user == null) {
					// 缓存中没有资料时先返回占位资料（昵称为用户id），再异步获取，获取到后通知聊天界面更新
					user = new UserInfo(userId, null, userId, appKey);
					contactCache.put(userId, user);
					List<String> userIds = new ArrayList<String>();
					userIds.add(userId);
					contactService.fetchUserProfile(userIds, appKey, new IWxCallback() {
						@Override
						public void onSuccess(Object... objects) {
							// The first callback argument is cast to the profile list. An empty
							// list leaves the placeholder cached with no further fetch.
							List<YWProfileInfo> infos = (List<YWProfileInfo>) objects[0];
							if (infos.size() > 0) {
								YWProfileInfo info = infos.get(0);
								// A new UserInfo replaces the placeholder, because UserInfo has no
								// setters.
								contactCache.put(userId, new UserInfo(info.nick, info.icon, userId, appKey));
								contactService.notifyContactProfileUpdate(userId, appKey);
							}
						}

						@Override
						public void onProgress(int i) {
						}

						@Override
						public void onError(int i, String s) {
							// The next onFetchContactInfo for this id fetches again.
							contactCache.remove(userId);
						}
					});
				}
				return user;
			}
		});
	}

	/**
	 * Contact value whose fields are set only in the constructor. The avatar may be null, as it is
	 * in placeholders.
	 */
	private static class UserInfo implements IYWContact {
		private String mUserNick;
		private String mAvatarPath;
		private String mUserId;
		private String mAppKey;

		public UserInfo(String nick, String avatar, String userId, String appKey) {
			mUserNick = nick;
			mAvatarPath = avatar;
			mUserId = userId;
			mAppKey = appKey;
		}

		@Override
		public String getAppKey() {
			return mAppKey;
		}

		@Override
		public String getAvatarPath() {
			return mAvatarPath;
		}

		@Override
		public String getShowName() {
			return mUserNick;
		}

		@Override
		public String getUserId() {
			return mUserId;
		}
	}
}
