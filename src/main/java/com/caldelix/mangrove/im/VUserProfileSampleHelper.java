/*
 * Installs two contact-service callbacks on the IM kit held by LoginSampleHelper, so chat screens
 * can resolve user profiles. Profile lookups go through a static map of contacts keyed by user id.
 * A hit returns the cached contact. A miss caches and returns a placeholder while the profile is
 * fetched asynchronously, then the fetched contact replaces it and chat screens are told to
 * refresh. The static userType, set from the show name of a cached contact, is shared by every
 * UserInfo and decides the avatar path each one reports.
 */
package com.caldelix.mangrove.im;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VUserProfileSampleHelper {
	private static final String logTag = VUserProfileSampleHelper.class
			.getSimpleName();
	/**
	 * Always true here, so initContactCallbacks registers both callbacks whenever it is called.
	 */
	private static boolean profileCallbackEnabled = true;
	/**
	 * Shared across all lookups; it holds placeholders while a fetch is pending, and entries are
	 * removed only when a fetch succeeds or fails.
	 */
	private static Map<String, IYWContact> contactCache = new HashMap<String, IYWContact>();
	/**
	 * Defaults to 0; it is changed only on a cache hit whose show name matches one of two fixed
	 * names, and it is read by every UserInfo when it reports an avatar path.
	 */
	private static int userType;

	/**
	 * Must run after LoginSampleHelper's IM kit exists, since the contact service is taken from
	 * it.
	 */
	public static void initContactCallbacks() {
		if (profileCallbackEnabled) {
			final IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit()
					.getContactService();
			// 普通消息聊天界面，点击头像回调，可以设置点击header头像的事件处理，有下面三个方法：
			contactService
					.setContactHeadClickListener(new IYWContactHeadClickListener() {
						@Override
						public void onUserHeadClick(Fragment fragment,
								YWConversation conversation,
								String clickedUserId, String appKey,
								boolean leftOrRight) {
						}

						@Override
						public void onTribeHeadClick(Fragment fragment,
								YWConversation conversation,
								long clickedTribeId) {
						}

						@Override
						public void onCustomHeadClick(final Fragment fragment,
								final YWConversation conversation) {
						}
					});
			// 跨帐号获取用户资料回调，点击头像获取用户资料，也可以通过全局设置获取用户资料
			contactService
					.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
						@Override
						public void updateContactInfo(Contact contact) {

						}

						@Override
						public Intent onShowProfileActivity(String userId,
								String appKey) {
							return null;
						}

						@Override
						public IYWContact onFetchContactInfo(final String userId,
								final String appKey) {
							Log.e("onCreate", "l333loncreat ----->");
							// isProfileFetchable returns true for any input, so every lookup
							// reaches the cache.
							if (isProfileFetchable(userId, appKey)) {
								IYWContact user = contactCache.get(userId);

								if (user != null) {
									Log.e("onCreate", "l333loncreat2222 ----->");
									YWLog.d(logTag + "@profile",
											"onFetchContactInfo Hit! "
													+ user.toString());
									YWLog.d(logTag + "@profile",
											"onFetchContactInfo Hit! "
													+ user.getAppKey());
									// These are two independent checks: if the name matches
									// neither, userType keeps its previous value, which changes
									// the avatar path reported for all contacts.
									if("示例助手".equals(user.getShowName())){
										userType = 0;
									}
									if("客人".equals(user.getShowName())){
										userType = 1;
									}

								} else {
									Log.e("onCreate", "l333loncreat3333 ----->");
									// The placeholder uses the user id as its shown name and has a
									// null avatar field until the fetch completes.
									user = new UserInfo(userId, null, userId,
											appKey);
									// Caching the placeholder before fetching means repeated
									// lookups for the same id return it instead of starting
									// another fetch.
									contactCache.put(userId, user);
									// 缓存中没有资料时先返回占位资料，再异步获取用户资料，获取到后
									// 通过{@link IYWContactService#notifyContactProfileUpdate(String, String)}同步到所有聊天界面
									List<String> userIds = new ArrayList<String>();
									userIds.add(userId);
									YWLog.d(logTag + "@profile",
											"onFetchContactInfo Not-Hit! fetchUserProfile "
													+ userId);
									contactService.fetchUserProfile(
											userIds,
											appKey,
											new IWxCallback() {
												@Override
												public void onSuccess(
														Object... objects) {
													if (objects != null
															&& objects.length > 0) {
														// The first callback argument is cast to a list of
														// profile info, and only its first entry is used,
														// since one id was requested.
														List<YWProfileInfo> infos = (List<YWProfileInfo>) objects[0];
														if (infos.size() > 0) {
															YWProfileInfo info = infos
																	.get(0);
															IYWContact user = new UserInfo(
																	info.nick,
																	info.icon,
																	userId,
																	appKey);
															// The new contact keeps the requested userId as its
															// own id, but it is stored under the id the profile
															// reports.
															contactCache
																	.remove(userId);
															contactCache
																	.put(info.userId,
																			user);
															YWLog.d(logTag
																	+ "@profile",
																	"fetchUserProfile notifyContactProfileUpdate! "
																			+ user.toString());
															// Notifying with the contact's id lets chat screens
															// ask this callback again for the updated contact.
															contactService
																	.notifyContactProfileUpdate(
																			user.getUserId(),
																			appKey);
														}
													}
												}

												@Override
												public void onProgress(int i) {

												}

												@Override
												public void onError(int i,
														String s) {
													// Dropping the placeholder lets the next lookup for
													// this id start a new fetch.
													contactCache.remove(userId);
												}
											});
								}
								return user;
							}
							return null;
						}
					});
		}
	}


	// 目前对所有用户都获取资料
	private static boolean isProfileFetchable(String userId, String appKey) {
		return true;
	}

	/**
	 * Minimal IYWContact built from a nick, avatar, user id and app key; getAvatarPath is the only
	 * getter that depends on the shared userType instead of its own fields.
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
			// A userType of 0 gives the first fixed value; any other value, including 1, gives the
			// second.
			if(userType==0){
				return "2130903149";
			}else{
				return "2130903396";
			}

		}

		@Override
		public String getShowName() {
			return mUserNick;
		}

		@Override
		public String getUserId() {
			return mUserId;
		}

		@Override
		public String toString() {
			// Prints the shared userType under the label mLocalResId.
			return "UserInfo{" + "mUserNick='" + mUserNick + '\''
					+ ", mAvatarPath='" + mAvatarPath + '\'' + ", mUserId='"
					+ mUserId + '\'' + ", mAppKey='" + mAppKey + '\''
					+ ", mLocalResId=" + userType + '}';
		}
	}


}
