/*
 * Converts between the list widget's selections and the hotel surrounding search request, and
 * builds the widget tree from a surrounding type response. toSurroundingSearchItems turns each
 * selected tag into one search item holding up to the first three item codes along its path.
 * toSurroundingExtendData wraps the response in one ExtendData with a multiple-choice top level.
 * fillSurroundingLevel then recurses through the nested item lists, creating a child level for
 * each item that has children and recording the deepest depth as the total level count.
 */
package com.caldelix.mangrove.util.translate;

import com.caldelix.mangrove.domain.back.BackHotelSurroundingType;
import com.caldelix.mangrove.domain.back.BackHotelSurroundingTypeItem;
import com.caldelix.mangrove.domain.send.SendHotelSurroundingSearchItem;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.view.extendlistview.ExtendData;
import com.caldelix.mangrove.view.extendlistview.ExtendItem;
import com.caldelix.mangrove.view.extendlistview.ExtendLevel;
import com.caldelix.mangrove.view.extendlistview.ExtendTag;

import java.util.ArrayList;
import java.util.List;

public class TranslateSurroundingExtendData {

    /**
     * Null or empty input gives an empty list; otherwise one item is added per tag, in tag order.
     */
    public static List<SendHotelSurroundingSearchItem> toSurroundingSearchItems(List<ExtendTag> extendTags) {
        List<SendHotelSurroundingSearchItem> items = new ArrayList<>();
//        判断
        if (CommonUtils.isEmpty(extendTags))
            return items;
//        遍历筛选结果进行填充
        List<ExtendItem> extendItems;
        SendHotelSurroundingSearchItem sendItem;
        String code;
        int count;

        for (ExtendTag extendTag : extendTags) {
//            获取标签的选项集合，然后创建一个查询条件
            extendItems = extendTag.getItems();
            sendItem = new SendHotelSurroundingSearchItem();
            items.add(sendItem);

            // Codes past the third are dropped; e.g. a four-item path fills the first, second and
            // third codes, while a one-item path sets only the first.
            count = extendItems.size() > 3 ? 3 : extendItems.size();
//           遍历，填充sendItem
            for (int i = 0; i < count; i++) {
                code = extendItems.get(i).getCode();
                if (i == 0)
                    sendItem.setFirstCode(code);
                else if (i == 1)
                    sendItem.setSecondCode(code);
                else if (i == 2)
                    sendItem.setThirdCode(code);
            }
        }
        return items;
    }

//    以下得到插件的对象
    public static List<ExtendData> toSurroundingExtendData(BackHotelSurroundingType data, int type) {
        List<ExtendData> resultDatas = new ArrayList<>();
        if (data == null)
            return resultDatas;
        ExtendData extendData = new ExtendData();
        resultDatas.add(extendData);
        extendData.setType(type + "");
        if (CommonUtils.isEmpty(data.getList()))
            return resultDatas;
//        对插件类型进行判断
        ExtendLevel level2 = null;
        // Types 1 and 2 both use multiple choice; type is also stored as a string and parsed again
        // for child levels.
        switch (type) {
            case 1:
                level2 = new ExtendLevel(ExtendLevel.CHOICE_MODE_MULTIPLE, true);
                break;
            case 2:
                level2 = new ExtendLevel(ExtendLevel.CHOICE_MODE_MULTIPLE, true);
                break;
        }
        level2.setLevel(1);
        extendData.setExtendLevel(level2);
        /**从第一层开始递归填充子层的内容 **/
        fillSurroundingLevel(extendData, extendData.getExtendLevel(), data.getList(), 0);

        return resultDatas;

    }

    /**
     * depth is zero-based with the top level's items at 0, and the total becomes depth+1 for the
     * deepest non-empty list reached.
     */
    private static void fillSurroundingLevel(ExtendData extendData, ExtendLevel extendLevel, List<BackHotelSurroundingTypeItem> list, int depth) {
        if (CommonUtils.isEmpty(list))
            return;

        // 更新总层数
        if (extendData.getTotalLevel() < depth + 1)
            extendData.setTotalLevel(depth + 1);
//        填充当前层
        ExtendItem item;
        List<ExtendItem> itemList = new ArrayList<>();
        // Replaces any list the level already held.
        extendLevel.setList(itemList);
//        准备递归对象
        ExtendLevel child ;

        for (BackHotelSurroundingTypeItem extendFilterItem1 : list) {
            item = new ExtendItem();
            itemList.add(item);
            item.setCode(extendFilterItem1.getCode());
            item.setName(extendFilterItem1.getName());

            if (CommonUtils.isEmpty(extendFilterItem1.getList()))
                continue;
//            根据类型创建下一层
            child = null;
            switch (Integer.parseInt(extendData.getType())) {
                case 1:
                    child = new ExtendLevel(ExtendLevel.CHOICE_MODE_MULTIPLE, true);
                    break;
                case 2:
                    child = new ExtendLevel(ExtendLevel.CHOICE_MODE_MULTIPLE, true);
                    break;
            }
            // The top level is 1 while its items are at depth 0, so a child is numbered depth+2;
            // e.g. items at depth 0 get children at level 2.
            child.setLevel(depth+2);
            item.setChild(child);
            fillSurroundingLevel(extendData, item.getChild(), extendFilterItem1.getList(), depth + 1);
        }
    }
}
