/*
 * Keeps one ExtendFragment per data type inside a container view, creating each fragment lazily
 * from the matching ExtendData and switching visibility so one current fragment is shown. Tags are
 * read out of the data trees, and clearing a tag walks its recorded path backwards, unchoosing
 * items and collapsing the child list where the cleared item was the expanded one.
 * setClickListener has to be called before showFragment, because the listener is handed to a
 * fragment only when that fragment is created.
 */
package com.caldelix.mangrove.view.extendlistview;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtendControl{

    private Map<String, ExtendFragment> fragments; // 维护 fragment 关联 type
    private List<ExtendData> dataList; // 原始数据
    private int containerId; // 容器id
    private ExtendViewClickListener clickListener;
    private Activity activity;
    private ExtendFragment currentFragment;

    public ExtendControl(Activity activity, int containerId, List<ExtendData> dataList){
        this.containerId = containerId;
        this.activity = activity;
        this.dataList = dataList;

        fragments = new HashMap<>();
    }

    // 通过类型找出指定数据
    public ExtendData findDataByType(String type){
        // Null or empty data, or a null, empty or whitespace-only type, yields null just like an
        // unmatched type; the first entry with an equal type wins.
        if(ExtendUtil.isEmpty(dataList)||ExtendUtil.isBlank(type))
            return null;
        for(ExtendData extendData : dataList){
            if(type.equals(extendData.getType())){
                return extendData;
            }
        }
        return null;
    }

    // 显示指定类型的 fragment，不存在时创建
    public void showFragment(String type){
        // Without an activity or data nothing is shown and no transaction is begun.
        if(activity == null || dataList == null){
            return;
        }
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        ExtendFragment eFragment = fragments.get(type);
        // Only the first call for a type builds a fragment; later calls reuse the cached one,
        // which is already in the container and only needs showing.
        if(eFragment == null){
            for(ExtendData extendData : dataList){
                String extendDataType = extendData.getType();
                if(type.equals(extendDataType)){
                    eFragment = new ExtendFragment();
                    Bundle bundle = new Bundle();
                    // The fragment receives its ExtendData through its arguments under the key
                    // extendData.
                    bundle.putSerializable("extendData", extendData);
                    eFragment.setArguments(bundle);
                    fragments.put(type, eFragment);
                    transaction.add(containerId, eFragment);
                    eFragment.setOnExtendViewClickListener(clickListener);
                    break;
                }
            }
        }
        // Hiding the previous fragment before showing the new one keeps a single fragment visible;
        // showing the same type twice hides and shows it again within one transaction.
        if(currentFragment != null){
            transaction.hide(currentFragment);
        }
        currentFragment = eFragment;
        // Every show, including of a cached fragment, asks it to refresh from the current choice
        // flags.
        currentFragment.refreshView();
        transaction.show(currentFragment);
        transaction.commit();
    }

    // 取得所有选中的标签
    public List<ExtendTag> getAllTags(){
        // Tags from every data type are concatenated in dataList order, and an empty list is
        // returned rather than null.
        List<ExtendTag> tagList = new ArrayList<ExtendTag>();
        if(ExtendUtil.isEmpty(dataList)){
            return tagList;
        }
        for(ExtendData extendData : dataList){
            List<ExtendTag> list = extendData.getTags();
            if(!ExtendUtil.isEmpty(list)){
                for(ExtendTag tag : list){
                    tagList.add(tag);
                }
            }
        }
        return tagList;
    }

    // 清除一个标签
    public void selectTag(ExtendTag tag){
        // Clears the tag's choices, then refreshes only the visible fragment; a fragment of
        // another type is refreshed on its next showFragment.
        clearTag(tag);
        if(currentFragment != null){
            currentFragment.refreshView();
        }
    }

    // 清除多个标签
    public void selectTags(List<ExtendTag> tags){
        if(!ExtendUtil.isEmpty(tags)){
            for(ExtendTag tag : tags){
                clearTag(tag);
            }
            if(currentFragment != null){
                currentFragment.refreshView();
            }
        }
    }

    // 清除此标签
    private void clearTag(ExtendTag tag){
        // A null tag is ignored.
        if(tag == null){
            return;
        }
        List<ExtendLevel> levelList = tag.getLevels();
        List<ExtendItem> itemList = tag.getItems();
        ExtendFragment extendFragment = fragments.get(tag.getTagType());
        // Walks from the deepest item toward the root: the deepest item is always unchosen, each
        // ancestor only while its child level has no other chosen item, and the first ancestor
        // whose child level still has one stops the walk. E.g. for path A>B>C with B's sibling D
        // also chosen, C and B are cleared but A stays chosen.
        for(int index = itemList.size() - 1; index >= 0; index--){
            ExtendItem extendItem = itemList.get(index);
            ExtendLevel extendLevel = levelList.get(index);
            int currentShow = extendLevel.getCurrentShow();
            // 此标签的最后一个 点击时清空此标签路径
            // 非 此标签的最后一个 点击时要判断  此标签中非路径的是否有被选择
            if(index == itemList.size() - 1){
                extendItem.setChoice(false);
                // When the cleared item is the expanded one in its level, currentShow returns to
                // -1 and the fragment hides the list of the next level, this level's number plus
                // one.
                if(currentShow != -1){
                    if(extendLevel.getList().get(currentShow) == extendItem){
                        extendLevel.setCurrentShow(-1);
                        extendFragment.hideList(extendLevel.getLevel()+1);
                    }
                }
            }else{
                if(ExtendUtil.hasChoice(extendItem.getChild())){
                    break;
                }else{
                    extendItem.setChoice(false);
                    if(currentShow != -1){
                        if(extendLevel.getList().get(currentShow) == extendItem){
                            extendLevel.setCurrentShow(-1);
                            extendFragment.hideList(extendLevel.getLevel()+1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only fragments created after this call receive the listener.
     */
    public void setClickListener(ExtendViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
