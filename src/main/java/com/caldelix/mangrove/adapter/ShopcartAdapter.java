/*
 * Binds a two-level shopping cart to an ExpandableListView. Each group is a store from the groups
 * list, and its children are the goods kept in the children map under that store's code. Row views
 * are recycled through holder objects kept in each view's tag. Check box clicks first update the
 * store or goods entity and then notify the CheckInterface. Add and reduce buttons pass the
 * quantity EditText to the ModifyCountInterface, and quantities the user types are written back by
 * a per-row TextWatcher. A store's editing flag decides which of two layouts its goods rows show.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.entity.GoodsInfos;
import com.caldelix.mangrove.entity.StoreInfo;

import java.util.List;
import java.util.Map;

public class ShopcartAdapter extends BaseExpandableListAdapter {

    public int flag = 0;
    private int count;

    private List<StoreInfo> groups;                       // group组元素内容
    /**
     * Keyed by store code. Every store in groups needs an entry here, because getChildrenCount
     * calls size() on the looked-up list without a null check.
     */
    private Map<String, List<GoodsInfos>> children;        // child子元素内容

    private Context context;
    /**
     * Must be set before the user taps a check box, because both click handlers call it without a
     * null check.
     */
    private CheckInterface checkInterface; // 对checkbox的选中状态的监听器
    /**
     * Must be set before the add or reduce buttons are tapped; their handlers call it without a
     * null check.
     */
    private ModifyCountInterface modifyCountInterface;    // 对商品数量增减的监听器
    private GroupEditListener mListener;    // 对购物批量' 编辑 '操作进行监听

    // 构造器
    public ShopcartAdapter(List<StoreInfo> groups, Map<String, List<GoodsInfos>> children,
                           Context context) {
        this.groups = groups;
        this.children = children;
        this.count = 0;
        this.context = context;
    }

    public GroupEditListener getmListener() {
        return mListener;
    }

    public void setmListener(GroupEditListener mListener) {
        this.mListener = mListener;
    }

    // 接口回调，实现对商品数量的监听，返回参数为当前groupPosition, childPosition以及增减的
    // 状态，改变其数量增减数量的view。
    public interface ModifyCountInterface {
        /**
         * group组 字item编辑的接口回调
         *
         * @param groupPosition
         * @param childPosition
         */
        void childDelete(int groupPosition, int childPosition);

        /**
         * 商品增多的接口回调
         *
         * @param groupPosition
         * @param childPosition
         * @param showCountView
         * @param isChecked
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView,
                        boolean isChecked);

        /**
         * 商品减少的接口回调
         *
         * @param groupPosition
         * @param childPosition
         * @param showCountView
         * @param isChecked
         */
        void doDecrease(int groupPosition, int childPosition, View showCountView,
                        boolean isChecked);

    }

    // 复选框接口
    public interface CheckInterface {
        /**
         * group组接口
         *
         * @param groupPosition
         * @param isChecked
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * 子item子项接口
         *
         * @param groupPosition
         * @param childPosition
         * @param isChecked
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    public interface GroupEditListener {
        /**
         * 组编辑的接口
         *
         * @param groupPosition 组的位置
         */
        void groupEdit(int groupPosition);
    }

    public CheckInterface getCheckInterface() {
        return checkInterface;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public ModifyCountInterface getModifyCountInterface() {
        return modifyCountInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Goes from the group position to the store code and then to that store's goods list. A
        // store whose code has no entry makes children.get return null, and size() then throws a
        // NullPointerException.
        String storeCode = groups.get(i).getStoreCode();
        return children.get(storeCode).size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Uses the same code lookup as getChildrenCount, so child index i1 is an index into that
        // store's own list.
        return children.get(groups.get(i).getStoreCode()).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Group ids are simply the positions.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are only the index inside their group, so the first goods of every store all
        // get id 0.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_shopcart_group, null);
            holder.tvSourceName = (TextView) convertView.findViewById(R.id.tv_source_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.determine_checkbox);
            holder.viewLine = convertView.findViewById(R.id.view_line3);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The separator line is hidden above the first store and shown above every later one. A
        // recycled view is set each time in both branches, so it never keeps the previous row's
        // state.
        if (groupPosition == 0) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        final StoreInfo store = (StoreInfo) getGroup(groupPosition);
        holder.tvSourceName.setText(store.getStoreName());
        // A click listener is used rather than a checked-change listener, so the setChecked call
        // while binding below does not trigger the callback.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The entity is updated before the callback, so checkGroup already sees the new
                // state on the store.
                store.setChecked(((CheckBox) arg0).isChecked());
                checkInterface.checkGroup(groupPosition, ((CheckBox) arg0).isChecked());
            }
        });
        // The check state is restored from the entity because a recycled view may still show
        // another store's state.
        holder.checkBox.setChecked(store.isChecked());
        notifyDataSetChanged();
        return convertView;
    }

    class GroupViewClicks implements View.OnClickListener {

        private StoreInfo store;
        private Button button;
        ShopcartAdapter adapter;

        @Override
        public void onClick(View v) {
            if (v.getId() == button.getId()) {
                if (store.isEditing()) {
                    store.setEditing(false);
                } else {
                    store.setEditing(true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final TextView tagView = new TextView(context);
        tagView.setTag(R.id.check_box, groupPosition);
        tagView.setTag(R.id.ll_edtor, childPosition);

        final ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_shopcart_product, null);
            holder.llEdtor = (LinearLayout) convertView.findViewById(R.id.ll_edtor);                   // 编辑状态下商品视图
            holder.rlNoEdtor = (RelativeLayout) convertView.findViewById(R.id.rl_no_edtor);            // 正常状态下商品视图
            holder.tvIntro = (TextView) convertView.findViewById(R.id.tv_intro);                       // 商品简介
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);                       // 商品价格
            holder.etNum = (EditText) convertView.findViewById(R.id.et_num);                           // 商品数量
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);             // 商品图片
            holder.tvColorSize = (TextView) convertView.findViewById(R.id.tv_color_size);              // 商品颜色尺寸等信息
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);                     // 选中状态
            holder.btAdd = (Button) convertView.findViewById(R.id.bt_add);                             // 增加商品按钮
            holder.btReduce = (Button) convertView.findViewById(R.id.bt_reduce);                       // 减少商品按钮
            holder.tvGoodsDelete = (TextView) convertView.findViewById(R.id.tv_goods_delete);          // 商品编辑状态下的删除按钮
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // 根据店铺的编辑状态切换商品视图
        if (groups.get(groupPosition).isEditing()) {
            holder.rlNoEdtor.setVisibility(View.GONE);
            holder.llEdtor.setVisibility(View.VISIBLE);
        } else {
            holder.llEdtor.setVisibility(View.GONE);
            holder.rlNoEdtor.setVisibility(View.VISIBLE);
        }
        // The watcher from this view's earlier binding has to come off before etNum.setText below.
        // Otherwise setText would fire it and write this row's quantity into the goods entity of
        // the row the view showed before.
        if (holder.numWatcher != null) {
            holder.etNum.removeTextChangedListener(holder.numWatcher);
            holder.numWatcher = null;
        }
        final GoodsInfos goodsInfo = (GoodsInfos) getChild(groupPosition, childPosition);
        if (goodsInfo != null) {
            holder.tvIntro.setText(goodsInfo.getSpec());
            holder.tvPrice.setText("￥" + goodsInfo.getPrice());
            // No watcher is attached at this point, so filling in the field does not write back to
            // the entity.
            holder.etNum.setText(goodsInfo.getQuantity() + "");
            holder.ivPic.setImageResource(goodsInfo.getStock());
            holder.tvColorSize.setText("颜色：" + goodsInfo.getUnit() + ",尺码：" + goodsInfo.getImageUrl() + "瓶/斤");
            SpannableString string = new SpannableString("￥" + String.valueOf(goodsInfo.getOriginalPrice()));
            string.setSpan(new StrikethroughSpan(), 0, String.valueOf(goodsInfo.getOriginalPrice()).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.checkBox.setChecked(goodsInfo.isChecked());
            // The holder is captured so that the click handlers read this row's widgets when they
            // run later.
            final ChildViewHolder finalHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {       //最核心的那个复选框,在点击之后调用核心回调方法checkChild
                @Override
                public void onClick(View arg0) {
                    // The entity is written first, so checkChild can recount from the data model.
                    goodsInfo.setChecked(((CheckBox) arg0).isChecked());
                    finalHolder.checkBox.setChecked(((CheckBox) arg0).isChecked());
                    checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) arg0).isChecked());
                }
            });
            holder.btAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback receives the quantity field itself and the row's current check
                    // state, not a number, and is left to update the displayed count.
                    modifyCountInterface.doIncrease(groupPosition, childPosition, finalHolder.etNum, finalHolder.checkBox.isChecked());
                }
            });
            holder.btReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    modifyCountInterface.doDecrease(groupPosition, childPosition, finalHolder.etNum, finalHolder.checkBox.isChecked());
                }
            });
            // A fresh watcher bound to this row's goods is attached only after setText, so from
            // now on only the user's edits reach setQuantity.
            holder.numWatcher = new GoodsNumWatcher(goodsInfo);
            holder.etNum.addTextChangedListener(holder.numWatcher);
            notifyDataSetChanged();

            convertView.setClickable(true);
            // Returning true consumes the long press after showing the toast, so no later click or
            // long-click handling runs for it.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(context, "长按中.......", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }

        return convertView;
    }


    /**
     * child组里item的视图缓存对象
     *
     */
    private class ChildViewHolder {
        /**
         * The fields are filled once when a view is inflated and then reused for every position
         * the view shows. numWatcher remembers the watcher currently attached to etNum so that the
         * next binding can remove it.
         */
        CheckBox checkBox;
        ImageView ivPic;
        TextView tvIntro;
        TextView tvPrice;
        RelativeLayout rlNoEdtor;
        Button btReduce;
        EditText etNum;
        Button btAdd;
        TextView tvColorSize;
        TextView tvGoodsDelete;
        LinearLayout llEdtor;
        GoodsNumWatcher numWatcher;
    }

    /**
     * group组里item的视图缓存对象
     *
     */
    static class GroupViewHolder {
        CheckBox checkBox;
        TextView tvSourceName;
        View viewLine;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Writes the number typed into a row's quantity field into the GoodsInfos it was created for.
     * There is one instance per binding.
     */
    class GoodsNumWatcher implements TextWatcher {

        GoodsInfos goodsInfos;

        public GoodsNumWatcher(GoodsInfos goodsInfo) {
            this.goodsInfos = goodsInfo;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A blank field keeps the previous quantity, for example while the user clears it
            // before typing a new number. Otherwise the trimmed text is parsed as an int, and
            // text that is not a valid int also keeps the previous quantity.
            String text = s.toString().trim();
            if (!TextUtils.isEmpty(text)) {
                try {
                    // Parsing is done after trimming. For example, " 12 " stores 12. No range
                    // check is made here, so "-3" would store -3 and "0" would store 0.
                    goodsInfos.setQuantity(Integer.valueOf(text));
                } catch (NumberFormatException e) {
                    // keep the previous quantity
                }
            }

        }
    }
}
