/*
 * Converts between the list widget's filter model and the server request and response objects.
 * toSendExtendHeaders groups selected tags into one header per tag type, then walks each tag's
 * item path. A leading title item selects or creates a titled level1, otherwise the shared
 * untitled level1 is used, and the remaining items become a nested level2 chain that is merged by
 * name with existing nodes. toExtendDataList builds one ExtendData per response header, maps the
 * header type to a choice mode, and recursively turns titles and contents into ExtendItems with
 * child levels, recording the deepest depth as the total level count.
 */
package com.caldelix.mangrove.util.translate;

import com.caldelix.mangrove.domain.back.BackExtendHeader;
import com.caldelix.mangrove.domain.back.BackExtendLevel1;
import com.caldelix.mangrove.domain.back.BackExtendLevel2;
import com.caldelix.mangrove.domain.send.SendExtendHeader;
import com.caldelix.mangrove.domain.send.SendExtendLevel1;
import com.caldelix.mangrove.domain.send.SendExtendLevel2;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.view.extendlistview.ExtendData;
import com.caldelix.mangrove.view.extendlistview.ExtendItem;
import com.caldelix.mangrove.view.extendlistview.ExtendLevel;
import com.caldelix.mangrove.view.extendlistview.ExtendTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展筛选数据（ExtendData、ExtendTag）与服务端请求/返回对象（SendExtendHeader、BackExtendHeader 等）之间的转换工具
 */
public class TranslateExtendData {

    /**
     * Null or empty input yields an empty list; headers appear in the order their type is first
     * seen.
     */
    public static List<SendExtendHeader> toSendExtendHeaders(List<ExtendTag> extendTags) {
        List<SendExtendHeader> result = new ArrayList<>();

//        定义一个缓存对象，记录header的type->SendExtendHeader映射
        Map<String, SendExtendHeader> headerMap = new HashMap<>();
//        定义字段变量
        String type;
        List<ExtendItem> extendItemList;
        SendExtendHeader header;

        if (!CommonUtils.isEmpty(extendTags))
//            遍历标签
            for (int i = 0; i < extendTags.size(); i++) {
                ExtendTag tag = extendTags.get(i);
                type = tag.getTagType();
                extendItemList = tag.getItems();
                // Tags sharing a type reuse the header made for the first of them, so their paths
                // merge into one tree.
                header = headerMap.get(type);
//                对上一次是否对header取值进行判断
                if (header == null) {
                    header = new SendExtendHeader();
                    result.add(header);
                    header.setType(type);
                    header.setList(new ArrayList<SendExtendLevel1>());
                    headerMap.put(type, header);
                }
//                填充level1
                fillSendLevel1(header.getList(), extendItemList, 0);
            }
        return result;
    }

    /**
     * 填充level1
     *
     * @param level1List
     * @param itemList
     * @param index
     */
    private static void fillSendLevel1(List<SendExtendLevel1> level1List, List<ExtendItem> itemList, int index) {
//        对调用基础进行判断
        if (level1List == null || itemList == null || itemList.size() <= index)
            return;

//        将当前item的名称取出
        ExtendItem item;
        String name;
        SendExtendLevel1 level1;
//        判断属性是否是一个标题
        item = itemList.get(index);
        name = item.getName();
        // A title item is matched to a level1 by title and its level2 chain starts at index+1,
        // while a non-title item starts its chain at index itself; e.g. path [Area(title), North,
        // Block A] gives level1 Area, then North, then Block A.
        if (item.isTitle()) {
//            当前属性集合是一个标题，那么获取属性层的title属性和name属性做比较
            level1 = null;
            for (SendExtendLevel1 l1 : level1List) {
                // Only the first level1 with this title is used.
                if (l1.getTitle() != null && l1.getTitle().equals(name)) {
                    level1 = l1;
                    break;
                }
            }
//            当找不到title层名称时，那么创建新对象并赋值
            if (level1 == null) {
                level1 = new SendExtendLevel1();
                level1List.add(level1);
                level1.setTitle(name);
                level1.setContentList(new ArrayList<SendExtendLevel2>());
            }
//            向level2填充内容，注意此时是取下一个内容
            fillSendLevel2(level1.getContentList(), itemList, index + 1);
        } else {
//            当前属性集合不是一个标题层，直接从level1中取title名为null的对象
            level1 = null;
            for (SendExtendLevel1 l1 : level1List) {
                // All paths without a leading title share one untitled level1.
                if (l1.getTitle() == null) {
                    level1 = l1;
                    break;
                }
            }
//            如果level不存在，那么添加一个没有title的对象
            if (level1 == null) {
                level1 = new SendExtendLevel1();
                level1List.add(level1);
                level1.setContentList(new ArrayList<SendExtendLevel2>());
            }
//            向level2填充内容，此时取当前内容
            fillSendLevel2(level1.getContentList(), itemList, index);
        }
    }

    /**
     * Each call consumes the item at index and recurses on index+1, so a path of n items becomes a
     * chain n deep; same-named nodes at one depth are reused, so [North, A] and then [North, B]
     * give one North node with children A and B.
     */
    private static void fillSendLevel2(List<SendExtendLevel2> level2List, List<ExtendItem> itemList, int index) {
//        对调用基础进行判断
        if (level2List == null || itemList == null || itemList.size() <= index)
            return;

        ExtendItem item;
        String name;
        SendExtendLevel2 level2;
//        将属性的名称取出
        item = itemList.get(index);
        name = item.getName();

        level2 = null;
        for (SendExtendLevel2 l2 : level2List) {
            // Matching is by name only, so a reused node keeps the code set by the first path that
            // created it.
            if (name.equals(l2.getName())) {
                level2 = l2;
                break;
            }
        }
//            当level2为null，那么就创建一个索引对象
        if (level2 == null) {
            level2 = new SendExtendLevel2();
            level2List.add(level2);
            level2.setCode(item.getCode());
            level2.setName(name);
            level2.setContentList(new ArrayList<SendExtendLevel2>());
        }
//            判断候选属性队列中是否存在合理的level2的children集合，存在则继续填充
        if (itemList.size() > index + 1) {
            List<SendExtendLevel2> childList = level2.getContentList();
            if (childList == null) {
                childList = new ArrayList<>();
                level2.setContentList(childList);
            }
            fillSendLevel2(childList, itemList, index + 1);
        }
    }


    /**
     * One ExtendData is added per header even when its level1 list is empty; that entry carries
     * only the type and no level.
     */
    public static List<ExtendData> toExtendDataList(List<BackExtendHeader> headerList) {
        List<ExtendData> ret = new ArrayList<>();
        BackExtendHeader backExtendHeader;
        List<BackExtendLevel1> level1List;
        ExtendData data;
        ExtendLevel extendLevel;

        if (!CommonUtils.isEmpty(headerList)) {
            for (int i = 0; i < headerList.size(); i++) {
                data = new ExtendData();
                ret.add(data);
                backExtendHeader = headerList.get(i);
//                获取头部的 层的集合
                level1List = backExtendHeader.getList();
//                获取类型
                data.setType(backExtendHeader.getType());
//                转译层的集合
                if (CommonUtils.isEmpty(level1List))
                    continue;
//                判断类型
                extendLevel = null;
                // Types 1 and 3 give multiple choice and 2 and 4 give single choice; the type
                // string must parse as an integer.
                switch (Integer.parseInt(backExtendHeader.getType())) {
                    case 1:
                        extendLevel = new ExtendLevel(ExtendLevel.CHOICE_MODE_MULTIPLE, true);
                        break;
                    case 2:
                        extendLevel = new ExtendLevel(ExtendLevel.CHOICE_MODE_SINGLE, true);
                        break;
                    case 3:
                        extendLevel = new ExtendLevel(ExtendLevel.CHOICE_MODE_MULTIPLE, true);
                        break;
                    case 4:
                        extendLevel = new ExtendLevel(ExtendLevel.CHOICE_MODE_SINGLE, true);
                        break;
                }
//                获取的类型已经确定出来，开始拼装第一层集合
                extendLevel.setLevel(1);
                data.setExtendLevel(extendLevel);

                fillExtendLevel1(data, extendLevel, level1List);

            }
        }
        return ret;
    }

    /**
     * Sets the total to 1 first, and fillExtendLevel2 raises it as it descends. Untitled level1
     * entries put their contents straight into the top level at depth 0. Titled entries add a
     * title item whose child level holds the contents at depth 1.
     */
    private static void fillExtendLevel1(ExtendData data, ExtendLevel dataLevel, List<BackExtendLevel1> level1List) {
//        只有在集合存在内容的情况下才会继续
        if (CommonUtils.isEmpty(level1List))
            return;
//        设置列表的总层数
        data.setTotalLevel(1);
//        开始填充第一层
        ExtendItem extendItem;
        ExtendLevel extendLevel2;
        List<ExtendItem> itemList = new ArrayList<>();
        // Attached before the loop, so contents of untitled entries are appended to the same list
        // as the title items, in input order.
        dataLevel.setList(itemList);


        for (BackExtendLevel1 backExtendLevel1 : level1List) {
            if (CommonUtils.isEmpty(backExtendLevel1.getTitle())) {
//                title空的，意味着他是 Level2填充的对象
                if (!CommonUtils.isEmpty(backExtendLevel1.getContentList())) {
                    // Depth 0 keeps the total at 1 for these items, since they sit on the top
                    // level itself.
                    fillExtendLevel2(data, dataLevel, backExtendLevel1.getContentList(), 0);
                }
            } else {
                /**title不空，意味着是一个标题项*/
                extendItem = new ExtendItem();
                itemList.add(extendItem);
                extendItem.setTitle(true);
                extendItem.setName(backExtendLevel1.getTitle());

                if (!CommonUtils.isEmpty(backExtendLevel1.getContentList())) {
//                    有下层的情况下才添加一个二级内容
                    extendLevel2 = null;
                    // Uses the same type-to-mode mapping as the top level, read back from the
                    // stored type string.
                    switch (Integer.parseInt(data.getType())) {
                        case 1:
                            extendLevel2 = new ExtendLevel(ExtendLevel.CHOICE_MODE_MULTIPLE, true);
                            break;
                        case 2:
                            extendLevel2 = new ExtendLevel(ExtendLevel.CHOICE_MODE_SINGLE, true);
                            break;
                        case 3:
                            extendLevel2 = new ExtendLevel(ExtendLevel.CHOICE_MODE_MULTIPLE, true);
                            break;
                        case 4:
                            extendLevel2 = new ExtendLevel(ExtendLevel.CHOICE_MODE_SINGLE, true);
                            break;
                    }
//                    填充第二层level2
                    extendLevel2.setLevel(dataLevel.getLevel() + 1);
                    extendItem.setChild(extendLevel2);
                    fillExtendLevel2(data, extendLevel2, backExtendLevel1.getContentList(), 1);
                }
            }
        }
    }

    /**
     * depth is the zero-based level of the items being added, and the total becomes at least
     * depth+1; e.g. children of a title's contents are at depth 2, giving a total of 3.
     */
    private static void fillExtendLevel2(ExtendData data, ExtendLevel level2, List<BackExtendLevel2> level2List, int depth) {
//        只有集合存在内容的情况下才继续
        if (CommonUtils.isEmpty(level2List))
            return;
//        更新总层数
        if (data.getTotalLevel() < depth + 1)
            data.setTotalLevel(depth + 1);
//        填充数据
        ExtendItem extendItem;
        ExtendLevel level3;
        // Adds to a list this level already holds, as the top level's title items.
        List<ExtendItem> items = level2.getList() == null ? new ArrayList<ExtendItem>() : level2.getList();
        level2.setList(items);
//        遍历当前的所有二级对象并封装成ExtendItem对象
        for (BackExtendLevel2 backExtendLevel2 : level2List) {
            // Items built here carry a code and name but are never marked as titles.
            extendItem = new ExtendItem();
            items.add(extendItem);
            extendItem.setCode(backExtendLevel2.getCode());
            extendItem.setName(backExtendLevel2.getName());
//            二级需要递归
            if (!CommonUtils.isEmpty(backExtendLevel2.getContentList())) {
                level3 = null;
                switch (Integer.parseInt(data.getType())) {
                    case 1:
                        level3 = new ExtendLevel(ExtendLevel.CHOICE_MODE_MULTIPLE, true);
                        break;
                    case 2:
                        level3 = new ExtendLevel(ExtendLevel.CHOICE_MODE_SINGLE, true);
                        break;
                    case 3:
                        level3 = new ExtendLevel(ExtendLevel.CHOICE_MODE_MULTIPLE, true);
                        break;
                    case 4:
                        level3 = new ExtendLevel(ExtendLevel.CHOICE_MODE_SINGLE, true);
                        break;
                }
                // Nested levels number one above the level they hang from, e.g. 2 then 3.
                level3.setLevel(level2.getLevel() + 1);
                extendItem.setChild(level3);
//                继续递归
                fillExtendLevel2(data, level3, backExtendLevel2.getContentList(), depth + 1);
            }
        }

    }


}
