/*
 * Loads activity definitions from a JSON asset into a map keyed by activity code, parses activity
 * groups into a second map keyed by group code, and keeps a list of masked activity codes.
 * setDataResources must run before getActivity, since the activity map stays null until then. The
 * masked list and the group map are handed out directly, so callers see and can change the live
 * collections.
 */
package com.norbetor.android.wrapmv;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.utils.FMJSONUtils;
import com.norbetor.android.wrapmv.entity.FMActivity;
import com.norbetor.android.wrapmv.entity.FMActivityArray;
import com.norbetor.android.wrapmv.entity.FMActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动资源管理
 *
 */
public class FMActivityManager {

    private ArrayList<String> mMaskedList = new ArrayList<String>();

    private static volatile FMActivityManager mInstance = null;

    private HashMap<String, FMActivity> mActHashMap;

    private HashMap<String, FMActivityGroup> mActGroupHashMap = new HashMap<String, FMActivityGroup>();

    FMActivityManager() {
    }

    public static FMActivityManager getInstance() {
        if (mInstance == null) {
            synchronized (FMActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new FMActivityManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取活动资源文件
     *
     * @param resPath
     * @param isReset <p>true 重新加载活动资源文件,活动资源内容允许动态调整,只需替换资源文件即可有效,无须重启应用</p>
     *                <p>false 不重新加载活动资源,继续使用原来的内存资源</p>
     */
    public void setDataResources(final String resPath, boolean isReset) {
        // A reload counts only when something is already loaded, so an empty map is refilled even
        // when isReset is false.
        boolean isReload = mActHashMap != null && !mActHashMap .isEmpty();
        if (isReload) {
            if (!isReset) {
                return;
            } else {
                // Because the map is cleared before reading, if the asset then fails to load the
                // old activities are gone and the map stays empty.
                mActHashMap.clear();
            }
        }
        byte[] data = FMMapSDK.getFMResourceManager().readAssetsFile(resPath);
        if (data != null) {
            String json = new String(data);
            FMActivityArray ar = FMJSONUtils.fromJson(json, FMActivityArray.class);
            // Sized to the activity count; a later activity with the same code replaces an earlier
            // one in put.
            mActHashMap = new HashMap<String, FMActivity>(ar.getActivityList().length);
            for (FMActivity act : ar.getActivityList()) {
                mActHashMap.put(act.getActivityCode(), act);
            }
        }
    }

    public FMActivityGroup createGroup(String groupResPath) {
        FMActivityGroup ag = null;
        byte[] data = FMMapSDK.getFMResourceManager().readAssetsFile(groupResPath);
        if (data != null) {
            ag = FMJSONUtils.fromJson(new String(data), FMActivityGroup.class);
            // A group with an existing code replaces the stored one, and groups are stored even if
            // setDataResources was never called.
            mActGroupHashMap.put(ag.getActivityGroupCode(), ag);
        }
        return ag;
    }

    /**
     * Query activity by activity code
     *
     * @param id
     * @return
     */
    public FMActivity getActivity(String id) {
        return mActHashMap.get(id);
    }

    /**
     * Add activity code to masked list
     *
     * @param id
     */
    public void addToMaskedList(String id) {
        // The contains check keeps each code at most once, so adding the same code twice leaves
        // one entry.
        if (!mMaskedList.contains(id)) {
            mMaskedList.add(id);
        }
    }

    public void addToMaskedList(FMActivity fa) {
        if (!mMaskedList.contains(fa.getActivityCode())) {
            mMaskedList.add(fa.getActivityCode());
        }
    }

    /**
     * Remove activity code from the masked list
     *
     * @param id
     */
    public void removeFromMaskedList(String id) {
        if (mMaskedList.contains(id)) {
            // remove(Object) deletes the first matching string, which is the only one since the
            // add methods never store duplicates.
            mMaskedList.remove(id);
        }
    }

    public void removeFromMaskedList(FMActivity fa) {
        if (mMaskedList.contains(fa.getActivityCode())) {
            mMaskedList.remove(fa.getActivityCode());
        }
    }

    /**
     * Get activity masked list
     *
     * @return
     */
    public ArrayList<String> getMaskedList() {
        return mMaskedList;
    }

    /**
     * Get activity groups by group code
     *
     * @return
     */
    public HashMap<String, FMActivityGroup> getActivityGroups() {
        return mActGroupHashMap;
    }

}
