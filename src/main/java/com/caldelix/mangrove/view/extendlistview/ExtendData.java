/*
 * Holds one filter type's tree of ExtendLevel and ExtendItem objects and turns its choice flags
 * into tags. getTags walks the tree depth first and emits one tag per chosen path that ends at a
 * chosen leaf or at a chosen item none of whose children are chosen.
 */
package com.caldelix.mangrove.view.extendlistview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExtendData implements Serializable{
	private String type;
	private int totalLevel;
	private ExtendLevel extendLevel;

	public List<ExtendTag> getTags(){
		List<ExtendTag> tagList = new ArrayList<ExtendTag>();
		ExtendLevel extendLevel = this.extendLevel;
		filterItem(extendLevel, null, tagList);
		return tagList;
	}

	// 筛选所有被选中的标签
	private boolean filterItem(ExtendLevel extendLevel, ExtendTag extendTag, List<ExtendTag> tagList){
		boolean bContainChoiceTag = false;
		if(extendLevel != null){
			List<ExtendItem> extendItemList = extendLevel.getList();
			for(int index =0; index < extendItemList.size(); index++){
				ExtendItem extendItem = extendItemList.get(index);
				if(extendItem.isChoice()){
					ExtendTag copyTag = null; // copy 对象
					// Each chosen item extends a fresh copy of its parent's path, so sibling
					// branches never share path lists; at the top level a new tag carrying this
					// data's type is started.
					if(extendTag == null){
						copyTag = new ExtendTag();
						copyTag.setTagType(type);
					}else{
						copyTag = new ExtendTag(extendTag);
					}
					copyTag.addLevel(extendLevel);
					copyTag.addItem(extendItem);
					// 此选中的 item 是最后的孩子，则直接放到结果集中
					if(extendItem.getChild() == null){
						tagList.add(new ExtendTag(copyTag));
						bContainChoiceTag = true;
					}else{
						// 查出此选中的孩子是否还有选中的
						boolean childContainChoiceTag = this.filterItem(extendItem.getChild(), copyTag, tagList);
						// 没有选中孩子则以此为 tag
						if(!childContainChoiceTag){
							// E.g. with A chosen and its leaf children B and C chosen, tags A>B
							// and A>C are emitted; had none of A's children been chosen, A alone
							// would become a tag.
							tagList.add(new ExtendTag(copyTag));
						}
						bContainChoiceTag = true;
					}
				}
			}
		}

		// True when any item at this level was chosen, which tells the caller not to emit its own
		// shorter path.
		return bContainChoiceTag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTotalLevel() {
		return totalLevel;
	}

	public void setTotalLevel(int totalLevel) {
		this.totalLevel = totalLevel;
	}

	public ExtendLevel getExtendLevel() {
		return extendLevel;
	}

	public void setExtendLevel(ExtendLevel extendLevel) {
		this.extendLevel = extendLevel;
	}
}
