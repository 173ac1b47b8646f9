/*
 * Feeds an ExpandableListView with room groups, each a map in mGroupData, and their product
 * children, taken from each group's "roomProductList". The type field chooses between two group
 * layouts, bound through ViewHolder or GroupHolder, while child rows use one layout bound through
 * ChildHolder. getChildrenCount, getChild and getChildView share the mChildData and childHolder
 * fields, so each child row is bound right after its group's product list has been loaded into
 * them. Children are capped at defultCount plus a "more" row until that row is tapped, which turns
 * defaultMore off and redraws. Book and image taps go to the OnItemClickLitener given to the
 * constructor, and 360 buttons open Picture360Activity.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.Picture360Activity;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomExpandAdapater extends BaseExpandableListAdapter {
    /**
     * Values for type: 0 selects the reservation group layout with ViewHolder, and any other value
     * selects the traditional layout with GroupHolder.
     */
    public static int RESERVATION_TYP = 0;
    public static int TRADITIONAL_TYP = 1;
    private GroupHolder groupHolder = null;
    /**
     * Holds the child row being bound: getChildView sets it and setChildData, called right after,
     * writes through it, so those two steps must stay in that order.
     */
    private ChildHolder childHolder = null;
    private ViewHolder viewHolder = null;
    /**
     * While true, a group with at least defultCount products shows only defultCount product rows
     * plus a trailing more row. Tapping a more row sets it false for every group, not just the
     * tapped one.
     */
    public boolean defaultMore = true;
    /**
     * Products shown per group before the more row; with the default 2, a group of 5 products
     * reports 3 children.
     */
    public int defultCount = 2;
    public LayoutInflater inflater = null;
    /**
     * Group whose more row was tapped, or -1; child rows of that group show their item and hide
     * the more text.
     */
    public int tempClickPosition = -1;
    /**
     * Set by setType and cleared when getGroupView inflates, so a type change never reads a tag
     * that holds the other holder class.
     */
    public boolean changed = false;
    ExpandableListView listView;
    /**
     * Stays at RESERVATION_TYP unless the four-argument constructor or setType supplies another
     * value.
     */
    int type = 0;
    private List<? extends Map<String, ?>> mChildData;//儿子数组
    private List<HashMap<String, Object>> mGroupData;//父亲数组

    private Context context;
    private HashMap childmap;
    /**
     * Only the value 2 is checked, in the traditional group layout, where it shows a per-night
     * figure instead of the index and cash prices.
     */
    private int fromType;


    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getType() {
        return type;
    }

    /**
     * Does not redraw by itself; the new layout is used the next time group views are requested.
     */
    public void setType(int type) {
        this.type = type;
        changed = true;
    }

    /**
     * Receives the tapped view and a position with a map: the group position and group map for
     * group taps, and the group position with the product map for a child's book button.
     */
    public static interface OnItemClickLitener {
        void OnItemClick(View view, int position, HashMap data);
    }

    OnItemClickLitener listener;

    /**
     * Uses type 0, the reservation layout.
     */
    public RoomExpandAdapater(ExpandableListView listView, List<HashMap<String, Object>> group, OnItemClickLitener litener) {
        this(listView, group, 0, litener);
    }

    /**
     * Replaces the group list and redraws; mChildData is not reset here and is reloaded by the
     * next getChildrenCount or getChild call.
     */
    public void setData(List<HashMap<String, Object>> group) {
        this.mGroupData = group;
        Ioc.getIoc().getLogger().debug("mGroupData .size =" + mGroupData.size());
        this.notifyDataSetChanged();
    }

    public RoomExpandAdapater(ExpandableListView listView, List<HashMap<String, Object>> group, int type, OnItemClickLitener litener) {
        this.context = listView.getContext();
        this.listView = listView;
        this.mGroupData = group;
        this.listener = litener;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the number of groups; at least one, so that the empty layout can be shown.
     */
    @Override
    public int getGroupCount() {
        return (mGroupData == null || mGroupData.size() == 0) ? 1 : mGroupData.size();
    }

    /**
     * Override this method to return the number of children in the group at the given position.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // Loads the group's product list into the shared mChildData, which getChildView reads
            // right after this call to decide whether the more text shows.
            if (mGroupData != null && mGroupData.get(groupPosition) != null && mGroupData.get(groupPosition).get("roomProductList") != null) {
                mChildData = (List<? extends Map<String, ?>>) mGroupData.get(groupPosition).get("roomProductList");

                // Example: 5 products with defaultMore true return 3, two products plus the more
                // row; exactly 2 products also return 3; 1 product returns 1; after a more tap, 5
                // products return 5.
                if (defaultMore && mChildData.size() >= defultCount) {
                    return defultCount + 1;
                }
                Ioc.getIoc().getLogger().debug("getChildrenCount:" + mChildData.size());
                return mChildData.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Ioc.getIoc().getLogger().debug(e.getMessage());
        }

        // Reached when the group has no product list or the lookup failed. It returns 0.
        return 0;
    }

    /**
     * Override this method to return Object each Group in the list at the given position.
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Indexes the list directly; the placeholder group of an empty list is not fetched through
        // here because getGroupView draws the empty layout first.
        return mGroupData.get(groupPosition);
    }

    /**
     * Override this method to return Object each Child of group at the groupPosition
     * and childPosition.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object o = null;
        try {
            // When the group has no product list, mChildData keeps the list last loaded by any
            // group.
            if (mGroupData != null && mGroupData.get(groupPosition) != null && mGroupData.get(groupPosition).get("roomProductList") != null) {
                mChildData = (List<? extends Map<String, ?>>) mGroupData.get(groupPosition).get("roomProductList");
            }

            Ioc.getIoc().getLogger().debug("childPosition :" + childPosition + " mChildData.size :" + mChildData.size());
            o = mChildData.get(childPosition);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Override this method to return the ID for each Group in the list at
     * the given position.
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    /**
     * Override this method to return the ID for each Child of group at the groupPosition and
     * childPosition.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Override this method to return a boolean indicating whether the items in
     * the list are Stable or not.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Override this method to return the view for the currently visible group,
     * considering the current state.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // recycled views are not reused; every group view is inflated anew
        convertView = null;

        // An empty list draws the placeholder layout for the single group that getGroupCount
        // reports.
        if (mGroupData.size() == 0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, null);
        } else {
            ViewHolder viewHolder = null;
            GroupHolder groupHolder = null;
            // convertView was set to null above, so this branch is skipped and each call inflates
            // the layout for the current type and tags it with a new holder.
            if (convertView != null && !changed) {
                if (type == RESERVATION_TYP) {
                    viewHolder = (ViewHolder) convertView.getTag();
                } else {
                    groupHolder = (GroupHolder) convertView.getTag();
                }
            } else {
                if (type == RESERVATION_TYP) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommond_list_item, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tradition_recommond_list_group, parent, false);
                    groupHolder = new GroupHolder(convertView);
                    convertView.setTag(groupHolder);
                }
                changed = false;
            }


            // Values passed straight to a String parameter must be strings or null, or the cast
            // the compiler inserts for them fails; values joined with "" are turned into text
            // instead.
            final HashMap<String, String> item = (HashMap<String, String>) this.getGroup(groupPosition);
            if (type == RESERVATION_TYP) {
                // Joins building, floor and room code with hyphens, e.g. A, 3 and 305 give
                // A-3-305.
                viewHolder.roomNumber.setText(item.get("buildingName") + "-" + item.get("floorName") + "-" + item.get("roomCode"));


                // Each label is set only when its value is present and non-empty; otherwise the
                // freshly inflated layout keeps its own text.
                if (item.get("roomTypeName") != null && !TextUtils.isEmpty("" + item.get("roomTypeName")))
                    viewHolder.roomStyle.setText("房型:" + item.get("roomTypeName"));
                if (item.get("viewName") != null && !TextUtils.isEmpty("" + item.get("viewName")))
                    viewHolder.roomView.setText("景观:" + item.get("viewName"));
                if (item.get("bedType") != null && !TextUtils.isEmpty("" + item.get("bedType")))
                    viewHolder.bedType.setText("床型:" + item.get("bedType"));
                if (item.get("inPersons") != null && !TextUtils.isEmpty("" + item.get("inPersons")))
                    viewHolder.clientNumber.setText("人数:" + item.get("inPersons"));

                if (!TextUtils.isEmpty(item.get("roomPlanUrl"))) {
                    downloadImage(item.get("roomPlanUrl"), viewHolder.roomImage);
                }

                // Both price lines format aveIdx and avePrice through string resources, whatever
                // their values.
                viewHolder.indexPayStyle.setText(context.getString(R.string.aveIdx, item.get("aveIdx")));
                viewHolder.cashPayStyle.setText(context.getString(R.string.avePrice, item.get("avePrice")));
                // Captured for the click; the click handler still rechecks the map value before
                // using it.
                final String picUrl360 = "" + item.get("picUrl_360");
                viewHolder.fullView360Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.get("picUrl_360") != null && !TextUtils.isEmpty("" + item.get("picUrl_360"))) {
                            Intent intent = new Intent();
                            intent.putExtra("360PicUrl", picUrl360);
                            intent.setClass(context, Picture360Activity.class);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "此房型暂无360全景图，敬请期待。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                viewHolder.bookButton.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Both the book button and the image area report the group
                                // position and the group map, and each also carries that map as
                                // its tag.
                                listener.OnItemClick(arg0, groupPosition, (HashMap) item);

                            }
                        }
                );
                viewHolder.bookButton.setTag(item);

                viewHolder.imageLayout.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                listener.OnItemClick(arg0, groupPosition, (HashMap) item);

                            }
                        }
                );
                viewHolder.imageLayout.setTag(item);
            } else {
                groupHolder.roomTypeText.setText((String) item.get("roomTypeName"));
                groupHolder.roomAreaText.setText(item.get("roomArea") + "平米");
                groupHolder.bedTypeText.setText(item.get("bedType"));
                groupHolder.inPersonsText.setText(item.get("inPersons") + "人");
                // fromType 2 hides the index and cash prices and shows minIdx with a per-night
                // suffix, e.g. minIdx 3 gives 3晚起; any other fromType hides the night text and
                // shows each of minIdx and minPrice with the 起 suffix when present.
                if(fromType == 2){
                    groupHolder.indexPriceText.setVisibility(View.GONE);
                    groupHolder.cashPriceText.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(item.get("minIdx"))) {
                        groupHolder.nightPriceText.setVisibility(View.GONE);
                    } else {
                        groupHolder.nightPriceText.setVisibility(View.VISIBLE);
                        groupHolder.nightPriceText.setText(item.get("minIdx") + "晚起");
                    }
                }else {
                    groupHolder.nightPriceText.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(item.get("minIdx"))) {
                        groupHolder.indexPriceText.setVisibility(View.GONE);
                    } else {
                        groupHolder.indexPriceText.setVisibility(View.VISIBLE);
                        groupHolder.indexPriceText.setText(item.get("minIdx") + "起");
                    }

                    if (TextUtils.isEmpty(item.get("minPrice"))) {
                        groupHolder.cashPriceText.setVisibility(View.GONE);
                    } else {
                        groupHolder.cashPriceText.setVisibility(View.VISIBLE);
                        groupHolder.cashPriceText.setText(item.get("minPrice") + "起");
                    }
                }

                groupHolder.panoramaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.get("picUrl_360") != null && !TextUtils.isEmpty("" + item.get("picUrl_360"))) {
                            Intent intent = new Intent();
                            intent.putExtra("360PicUrl", item.get("picUrl_360"));
                            intent.setClass(context, Picture360Activity.class);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "此房型暂无360全景图，敬请期待。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // logoImage is found by the same room_image id as the inherited roomImage field,
                // so both refer to one view.
                if (!TextUtils.isEmpty((String) item.get("logoUrl"))) {
                    downloadImage((String) item.get("logoUrl"), groupHolder.logoImage);
                }

                // The icon follows the expanded state the list passes in for this draw.
                if (isExpanded) {
                    groupHolder.expandIcon.setBackgroundResource(R.mipmap.room_list_pick_up_icon);
                } else {
                    groupHolder.expandIcon.setBackgroundResource(R.mipmap.room_list_expand_icon);
                }

                groupHolder.groupImageLayout.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                listener.OnItemClick(arg0, groupPosition, (HashMap) item);

                            }
                        }
                );
                groupHolder.groupImageLayout.setTag(item);
            }
        }
        return convertView;
    }


    /**
     * Override this method to return the view for each Child of group at the
     * groupPosition and childPosition, considering the current state.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        // Child rows reuse recycled views, unlike group rows, so every visibility below is set on
        // each bind rather than carried over from a prior row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tradition_recommond_list_child, null);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Index of the last child row: with 3 children tempSize is 2, the more row; with 1 child
        // it stays 1, past every position, so no row is treated as the more row.
        int tempSize = getChildrenCount(groupPosition) > 1 ? getChildrenCount(groupPosition) - 1 : getChildrenCount(groupPosition);
        if (defaultMore && childPosition == tempSize) {
            // The more text shows only when the group has more than defultCount products; with
            // exactly 2 products the last row hides both the text and the item.
            childHolder.moreText.setVisibility(mChildData.size() > defultCount ? View.VISIBLE : View.GONE);
            childHolder.itemRoot.setVisibility(View.GONE);
        } else {
            childHolder.moreText.setVisibility(View.GONE);
            childHolder.itemRoot.setVisibility(View.VISIBLE);
        }

        // After a tap on this group's more row, its rows show their items whatever the more-row
        // test above chose.
        if (tempClickPosition == groupPosition) {
            childHolder.moreText.setVisibility(View.GONE);
            childHolder.itemRoot.setVisibility(View.VISIBLE);
        }


        // For a hidden more row this binds the product at that index, or null past the end of the
        // list, which setChildData ignores.
        final HashMap<String, String> combo = (HashMap<String, String>) this
                .getChild(groupPosition, childPosition);
        setChildData(groupPosition, combo);

        return convertView;
    }

    public int getTempClickPosition() {
        return tempClickPosition;
    }

    public void setTempClickPosition(int tempClickPosition) {
        this.tempClickPosition = tempClickPosition;
    }

    /**
     * position is the group position, so a child's book button reports the group position with the
     * product map, not the child index.
     */
    private void setChildData(final int position, final HashMap<String, String> data) {
        if (data != null) {
            childHolder.roomTypeName.setText(data.get("productName"));
            childHolder.roomArea.setText(data.get("roomArea"));
            childHolder.bedType.setText(data.get("bedType"));
            childHolder.inPersons.setText(data.get("inPersons"));

            childHolder.cashPayStyle.setVisibility(View.GONE);
            childHolder.indexPayStyle.setVisibility(View.GONE);
            childHolder.vPayStyle.setVisibility(View.GONE);

            // supportPayType picks the price lines: 0 index, 1 cash, 2 both, 3 the average-nights
            // text; any other value, or none, leaves all three hidden after the resets above.
            if ("0".equals(data.get("supportPayType"))) {
                childHolder.indexPayStyle.setText(context.getString(R.string.aveIdx, data.get("aveIdx")));
                childHolder.indexPayStyle.setVisibility(View.VISIBLE);
            }
            if ("1".equals(data.get("supportPayType"))) {
                childHolder.cashPayStyle.setText(context.getString(R.string.avePrice, data.get("avePrice")));
                childHolder.cashPayStyle.setVisibility(View.VISIBLE);
            }
            if ("2".equals(data.get("supportPayType"))) {
                childHolder.indexPayStyle.setText(context.getString(R.string.aveIdx, data.get("aveIdx")));
                childHolder.cashPayStyle.setText(context.getString(R.string.avePrice, data.get("avePrice")));
                childHolder.cashPayStyle.setVisibility(View.VISIBLE);
                childHolder.indexPayStyle.setVisibility(View.VISIBLE);
            }
            if ("3".equals(data.get("supportPayType"))) {
                // Example: aveIdx 4 gives 均4晚.
                childHolder.vPayStyle.setText("均" + data.get("aveIdx") + "晚");
                childHolder.vPayStyle.setVisibility(View.VISIBLE);
            }

            childHolder.bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnItemClick(v, position, data);
                }
            });
            childHolder.bookButton.setTag(data);

            // The tap lifts the cap for every group and marks this group, then redraws, so
            // getChildrenCount returns full list sizes.
            childHolder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultMore = false;
                    tempClickPosition = position;

                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Override this to return whether the child at childPosition and
     * groupPosition is selectable
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Starts two loads into the same view: first through CommonUtils.glideShow, then through a
     * Glide request bound to the application context with a placeholder and error image, center
     * crop, no memory cache, full disk caching and a one-tenth-size thumbnail.
     */
    public void downloadImage(String url, ImageView v) {
        CommonUtils.glideShow(context, url, v);
        RequestOptions options = new RequestOptions().centerCrop()
                .skipMemoryCache(true).placeholder(R.drawable.default_load_image)
                .error(R.drawable.default_load_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(Ioc.getIoc().getApplicationContext())
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(v);
    }

    /**
     * Finds each view of the reservation group layout by id once, so binding needs no repeated
     * lookups.
     */
    public class ViewHolder {
        public ImageView roomImage;
        public ImageView fullView360Button;
        public TextView roomNumber;
        public TextView roomStyle;
        public TextView roomView;
        public TextView bedType;
        public TextView clientNumber;
        public TextView indexPayStyle;
        public TextView cashPayStyle;
        public ImageView bookButton;
        LinearLayout imageLayout;


        public ViewHolder(View convertView) {
            roomImage = convertView.findViewById(R.id.room_image);
            fullView360Button = convertView.findViewById(R.id.full_view_360_btn);
            roomNumber = convertView.findViewById(R.id.room_number);
            roomStyle = convertView.findViewById(R.id.room_style);
            roomView = convertView.findViewById(R.id.room_view);
            bedType = convertView.findViewById(R.id.bed_type);
            clientNumber = convertView.findViewById(R.id.client_number);
            indexPayStyle = convertView.findViewById(R.id.index_pay_style);
            cashPayStyle = convertView.findViewById(R.id.cash_pay_style);
            bookButton = convertView.findViewById(R.id.book_btn);

            imageLayout = convertView.findViewById(R.id.ll_image);
            roomImage = convertView.findViewById(R.id.room_image);
        }

    }

    /**
     * Extends ViewHolder, so its constructor also runs the reservation id lookups on the
     * traditional group layout; any id missing from that layout leaves its inherited field null.
     */
    public class GroupHolder extends ViewHolder {
        public View rootView;

        TextView roomTypeText;
        TextView roomAreaText;
        ImageView logoImage;
        TextView bedTypeText;
        TextView inPersonsText;
        TextView indexPriceText; //指数
        TextView cashPriceText;  //现金
        TextView nightPriceText; //晚
        ImageView expandIcon;
        ImageView panoramaButton;
        TextView dividerText;
        LinearLayout groupImageLayout;


        public GroupHolder(View convertView) {
            super(convertView);
            this.rootView = convertView;
            roomTypeText = convertView.findViewById(R.id.roomTypeName);
            roomAreaText = convertView.findViewById(R.id.roomArea);
            logoImage = convertView.findViewById(R.id.room_image);
            bedTypeText = convertView.findViewById(R.id.bedType);
            inPersonsText = convertView.findViewById(R.id.inPersons);
            indexPriceText = convertView.findViewById(R.id.index_pay_style);
            cashPriceText = convertView.findViewById(R.id.cash_pay_style);
            nightPriceText = convertView.findViewById(R.id.v_pay_style);
            expandIcon = convertView.findViewById(R.id.list_expand_icon);
            panoramaButton = convertView.findViewById(R.id.picUrl_360);
            dividerText = convertView.findViewById(R.id.group_divider);

            groupImageLayout = convertView.findViewById(R.id.ll_image);
        }

    }

    /**
     * Holds the views of a child row: itemRoot wraps the product content and moreText is the
     * expand text, and getChildView decides which of the two is visible.
     */
    public class ChildHolder {
        RelativeLayout itemRoot;
        TextView roomTypeName;
        TextView roomArea;
        TextView bedType;
        TextView inPersons;
        TextView indexPayStyle;
        TextView cashPayStyle;
        TextView vPayStyle;
        ImageView bookButton;
        TextView moreText;

        public ChildHolder(View convertView) {
            roomTypeName = convertView.findViewById(R.id.roomTypeName);
            roomArea = convertView.findViewById(R.id.roomArea);
            bedType = convertView.findViewById(R.id.bedType);
            inPersons = convertView.findViewById(R.id.inPersons);
            indexPayStyle = convertView.findViewById(R.id.index_pay_style);
            cashPayStyle = convertView.findViewById(R.id.cash_pay_style);
            vPayStyle = convertView.findViewById(R.id.v_pay_style);
            bookButton = convertView.findViewById(R.id.book_btn);
            itemRoot = convertView.findViewById(R.id.child_item_root);
            moreText = convertView.findViewById(R.id.text_more);
        }
    }

}
