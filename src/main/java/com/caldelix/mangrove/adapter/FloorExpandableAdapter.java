/*
 * Feeds an ExpandableListView from a list of maps. Each group map supplies a name under
 * buildingName and its child maps under floorInfo, and each child map supplies status, roomCount
 * and floorCode. Children are not stored per group: getChildrenCount reloads the shared mChildData
 * field from the requested group. getChild and getChildView call it before reading, so every child
 * lookup first points that field at its own group.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;

import java.util.List;
import java.util.Map;

/**
 * Expandable list of buildings, each with its floors.
 */

public class FloorExpandableAdapter extends BaseExpandableListAdapter {

    Context context;
    private LayoutInflater mInflater;
    /**
     * mChildData holds the floors of whichever group getChildrenCount last read. getChild and
     * getChildView first refresh this list for their own groupPosition and then read it.
     */
    private List<?extends Map<String, ?>> mGroupData, mChildData;

    public FloorExpandableAdapter(Context context, List<?extends Map<String, ?>> mGroupData){
        this.context = context;
        this.mGroupData = mGroupData;
    }

    @Override
    public int getGroupCount() {
        // A null group list shows as empty; the other group methods do not check for null.
        return mGroupData==null?0: mGroupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        int count=0;
        try {
            // Children come from the group's "floorInfo" entry, which must be a List of maps. When
            // that entry is absent the field is cleared.
            this.mChildData = (List) this.mGroupData.get(groupPosition).get("floorInfo");
            count = mChildData==null?0: mChildData.size();
        }catch (Exception e) {
            // Reached when the lookup throws, for example when floorInfo is not a List or the
            // group index is out of range. mChildData then keeps its previous value, so the count
            // comes from the list loaded last, which may belong to another group.
            if (this.mChildData != null) {
                count = mChildData==null?0: mChildData.size();
            }
        }
        return count;


    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Called for its side effect of pointing mChildData at this group; the returned count is
        // ignored.
        getChildrenCount(groupPosition);
        return mChildData.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

     /**
      * Shared holder reference used only by getGroupView; getChildView keeps its own local.
      */
     ViewHolder viewHolder = null;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
           // Group rows and child rows use different layouts but the same ViewHolder class, and
           // each fills only its own fields.
           convertView = LayoutInflater.from(context).inflate(R.layout.dialog_el_parent, null);
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.im_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with an empty string turns a missing name into the text null instead of
        // throwing.
        viewHolder.groupName.setText(mGroupData.get(groupPosition).get("buildingName")+"");

        // The first group gets the dialog_shape_top drawable; every later group uses the plain
        // title_bg colour.
        if (groupPosition == 0){
            convertView.setBackground(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.dialog_shape_top));
        }else {
            convertView.setBackground(ContextCompat.getDrawable(context.getApplicationContext(), R.color.title_bg));
        }

        if (isExpanded) { //根据ExpandableListView的状态来改变组项目的箭头指向
            viewHolder.arrowIcon.setBackgroundResource( R.mipmap.ic_arrow_up_white);
        } else {
            viewHolder.arrowIcon.setBackgroundResource( R.mipmap.ic_arrow_down);
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_el_children, null);
            holder.hotelCount = (TextView) convertView.findViewById(R.id.text_hotel_count);
            holder.floorCode = (TextView) convertView.findViewById(R.id.tv_floor_code);
            holder.roomState = (TextView) convertView.findViewById(R.id.room_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        getChildrenCount(groupPosition);
        // status is compared as text, so both an Integer 1 and the string "1" show the room-state
        // label and the line_color_out floor colour.
        if("1".equals(mChildData.get(childPosition).get("status")+"")){
            holder.roomState.setVisibility(View.VISIBLE);
            holder.floorCode.setTextColor(ContextCompat.getColor(context,R.color.line_color_out));
        }else {
            holder.roomState.setVisibility(View.GONE);
            holder.floorCode.setTextColor(ContextCompat.getColor(context,R.color.head_remind_bg));
        }
        // roomCount is stringified before the check, so a missing value reaches
        // Handler_String.isEmpty as the text null. Whatever that check accepts as empty is shown
        // as 0.
        String hotels = Handler_String.isEmpty(mChildData.get(childPosition).get("roomCount") + "") ? "0" : mChildData.get(childPosition).get("roomCount") + "";

        holder.hotelCount.setText(hotels);
        // Example: a floorCode of 12 is shown as 12F.
        holder.floorCode.setText(mChildData.get(childPosition).get("floorCode") + "F");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public class ViewHolder {
        ImageView arrowIcon;
        TextView groupName;

        TextView hotelCount;
        TextView floorCode;
        TextView roomState;

    }

}
