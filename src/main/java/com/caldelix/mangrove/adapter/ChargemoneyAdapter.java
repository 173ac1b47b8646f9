/*
 * Shows card rows, each a HashMap, in dialog_charge_money views and marks which cards hold at
 * least the amount given as orderIdx. getView masks the card number and drops a saved holcardCode
 * preference when no row carries that code. It then reads a saved holtemp position and applies
 * checks on cardStatus, balance against orderIdx, usable and availableIdx, in that order. Later
 * checks override earlier ones, partly steered by the lowBalance flag. Tapping an enabled row
 * stores its position in temp, hands the row map, position and orderIdx to the ListClick listener,
 * and redraws the list. The constructor's list is held by reference, and setDatas refills that
 * same object.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChargemoneyAdapter extends BaseAdapter {

    private Context mcontext; // 上下文
    private LayoutInflater mInflater;
    ChargemoneyAdapter.ListClick clicklistener;
    /**
     * Set on tap and passed to the listener; getView never reads it and compares rows with the
     * stored holtemp value instead.
     */
    private int temp = -1;
    private List<HashMap<String, Object>> datas;

    /**
     * Parsed with Double.valueOf on every bind that has a non-empty availableIdx, so it must be a
     * numeric string; null or non-numeric text throws there.
     */
    private String orderIdx;//代币

    /**
     * Holds a row's child views in the view's tag, so a recycled view skips the findViewById
     * lookups.
     */
    public static final class ViewHolder {
        public ImageView channelIcon;//渠道图标
        public TextView cardTypeName;//卡类型
        public TextView cardStatus;//卡状态
        public TextView cardCode;//卡号
        public TextView rangeOfUse;//可用范围
        public TextView cardInvoice;//发票
        public TextView availableIdx;//卡可用积分
        public TextView validTime;//有效期
        public LinearLayout backgroundLayout;//布局
    }


    /**
     * Unlike ChargeAdapter.setDatas there is no identity check. clear() runs before addAll, so
     * passing the constructor's own list object empties it and then adds nothing.
     */
    public void setDatas(List<HashMap<String, Object>> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the row map, so getView can cast it straight back to HashMap.
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    private String validTime;
    //这是构造函数
    public ChargemoneyAdapter(List<HashMap<String, Object>> datas, ListView view, String orderIdx) {
        // The ListView supplies the context for resources and the inflater; the data list is kept
        // by reference, not copied.
        mcontext = view.getContext();
        this.mlistView = view;
        this.datas = datas;
        this.orderIdx=orderIdx;
        mInflater = LayoutInflater.from(mcontext);
    }

    ListView mlistView;
    private String holcardCode;

    public void setListener(ListClick clicklistener) {
        this.clicklistener = clicklistener;
    }


    /**
     * Raw list of every row's cardCode, rebuilt on each bind to test whether the saved holcardCode
     * is still present.
     */
    List list = new ArrayList();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dialog_charge_money, null);
            holder.channelIcon = (ImageView) convertView.findViewById(R.id.channel_char);
            holder.cardTypeName = (TextView) convertView.findViewById(R.id.cardTypeName);
            holder.cardStatus = (TextView) convertView.findViewById(R.id.cardStatus);
            holder.cardCode = (TextView) convertView.findViewById(R.id.cardCode);
            holder.rangeOfUse = (TextView) convertView.findViewById(R.id.rangeOfUse);
            holder.cardInvoice = (TextView) convertView.findViewById(R.id.cardInvoice);
            holder.availableIdx = (TextView) convertView.findViewById(R.id.availableIdx);
            holder.validTime = (TextView) convertView.findViewById(R.id.validTime);
            holder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.background_holiday);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String, Object> data = (HashMap<String, Object>) getItem(position);

        holder.cardTypeName.setText(data.get("cardTypeName") + "");
        //卡号处理
        StringBuilder xingstr = new StringBuilder();
        // Uses the same masking as ChargeAdapter: a 12-character code shows as ' ***** *****', a
        // space and its last four characters. A code shorter than four characters makes the
        // substring call throw.
        for (int i = 0; i < data.get("cardCode").toString().length() - 4; i++) {
            if (i % 4 == 0) {
                xingstr.append(" *");
            }
            xingstr.append("*");
        }
        holder.cardCode.setText(xingstr + " " + data.get("cardCode").toString().substring(data.get("cardCode").toString().length() - 4, data.get("cardCode").toString().length()));


        holder.availableIdx.setText(data.get("availableIdx") + "点");
          holcardCode=(String)Handler_SharedPreferences.getValue("User","holcardCode",0);//获取卡号
        // Every bind rescans all rows, so binding 5 rows adds 25 codes in total. Once the last
        // code is added, a saved code missing from the list is removed from the 'User'
        // preferences.
        list.clear();
        for(int i=0;i<datas.size();i++){
            list.add(datas.get(i).get("cardCode"));
            if(i==datas.size()-1&&!list.contains(holcardCode)){
                Handler_SharedPreferences.removeValue("User","holcardCode");

            }

        }
        //有效期
        validTime = "";
        // validTime was reset just above, so a missing value, or one whose parse failure is
        // caught, leaves the date empty instead of showing the previous row's date.
        if (data.get("validTime") != null) {
            try {
                Date date = new Date(Long.parseLong((data.get("validTime").toString()).trim()));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                validTime = sdf.format(date);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        holder.validTime.setText(validTime);

        //可用范围
        if ("0".equals(data.get("rangeOfUse"))) {
            // Only the Strings '0' and '1' set the range and invoice text; the same digits held as
            // numbers do not match.
            holder.rangeOfUse.setText("红树林系列酒店");
        }
        if ("1".equals(data.get("rangeOfUse"))) {
            holder.rangeOfUse.setText("平台通用");
        }

        if ("0".equals(data.get("cardInvoice"))) {

            holder.cardInvoice.setText("未开发票");
        }
        if ("1".equals(data.get("cardInvoice"))) {

          holder.cardInvoice.setText("已开发票");
        }


       // Compared with position in the balance branches below; only the branch where the two
       // differ sets the default_false icon.
       int intValue = (int) Handler_SharedPreferences.getValue("User", "holtemp", 1);
        Log.e("listview", intValue + "");


        //卡状态非正常时不可选
        if (!"0".equals(data.get("cardStatus").toString())) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.btn_corner_pay);//背景
            holder.channelIcon.setImageResource(R.mipmap.default_un);//选择框图标
            convertView.setEnabled(false);
            holder.cardStatus.setTextColor(mcontext.getResources().getColor(R.color.order_text_red));//文本颜色

        }
        // Records that the balance is below orderIdx, so the usable and cardStatus '0' checks
        // below do not enable the row again.
        boolean lowBalance = false;
        // A missing or empty availableIdx skips the balance test entirely. lowBalance then stays
        // false, and no background or icon is set here.
        if (data.get("availableIdx")!= null&&!"".equals(data.get("availableIdx"))) {
            // Both sides go through Double.valueOf, so '50' against an orderIdx of '80' compares
            // 50.0 < 80.0 and sets lowBalance. A non-numeric availableIdx throws
            // NumberFormatException, which is not caught.
            if ((Double.valueOf("" + data.get("availableIdx"))) < (Double.valueOf(orderIdx))) {

                lowBalance = true;
                holder.backgroundLayout.setBackgroundResource(R.drawable.btn_corner_pay);//背景
                holder.channelIcon.setImageResource(R.mipmap.default_un);//选择框图标
                holder.availableIdx.setTextColor(mcontext.getResources().getColor(R.color.order_text_red));//文本颜色
                convertView.setEnabled(false);
            } else if (intValue != position && (Double.valueOf("" + data.get("availableIdx"))) >= (Double.valueOf(orderIdx))) {

                // Reaching this branch means the balance covers orderIdx. It differs from the next
                // branch only by setting the default_false icon when position is not the holtemp
                // value.
                holder.channelIcon.setImageResource(R.mipmap.default_false);//选择框图标
                convertView.setEnabled(true);
                holder.availableIdx.setTextColor(mcontext.getResources().getColor(R.color.white));//文本颜色

                holder.backgroundLayout.setBackgroundResource(R.drawable.charge_money);//背景
                Log.e("listview", "else执行");
            } else if (intValue == position && (Double.valueOf("" + data.get("availableIdx"))) >= (Double.valueOf(orderIdx))) {

                // The row at the holtemp position keeps whatever selection icon the view already
                // had, because no icon is set in this branch.
                convertView.setEnabled(true);
                holder.availableIdx.setTextColor(mcontext.getResources().getColor(R.color.white));//文本颜色
                holder.backgroundLayout.setBackgroundResource(R.drawable.charge_money);//背景
            }
        }



        // usable must be present or toString() throws. "0" re-enables the row unless the balance
        // is below orderIdx, "1" disables it, and any other value leaves the earlier
        // result.
        if(data.get("usable").toString().equals("0") && !lowBalance)
        {
            convertView.setEnabled(true);
            holder.channelIcon.setImageResource(R.mipmap.default_false);//选择框图标
            holder.availableIdx.setTextColor(mcontext.getResources().getColor(R.color.white));//文本颜色
            holder.backgroundLayout.setBackgroundResource(R.drawable.charge_money);//背景

        }else if(data.get("usable").toString().equals("1"))
        {
            holder.backgroundLayout.setBackgroundResource(R.color.choice_pay);
            holder.channelIcon.setImageResource(R.mipmap.default_un);//选择框图标
            convertView.setEnabled(false);
        }



        // This runs after the usable check, so for status '0' the enabled state comes from
        // lowBalance alone, even when usable was '1'. Only the availableIdx '0' check below can
        // disable the row again.
        if ("0".equals(data.get("cardStatus"))) {
            holder.cardStatus.setText("正常");
            holder.cardStatus.setTextColor(mcontext.getResources().getColor(R.color.white));
            convertView.setEnabled(!lowBalance);
        }
        // Statuses '1' and '2' were already disabled by the first cardStatus check. These blocks
        // set the label and replace any background the usable check chose.
        if ("1".equals(data.get("cardStatus"))) {
            holder.cardStatus.setText("已冻结");
            holder.backgroundLayout.setBackgroundResource(R.drawable.btn_corner_pay);//背景
            holder.channelIcon.setImageResource(R.mipmap.default_un);//选择框图标
            holder.cardStatus.setTextColor(mcontext.getResources().getColor(R.color.searchhiit));//文本颜色
            convertView.setEnabled(false);
        }
        if ("2".equals(data.get("cardStatus"))) {
            holder.cardStatus.setText("已过期");
            holder.backgroundLayout.setBackgroundResource(R.drawable.btn_corner_pay);//背景
            holder.channelIcon.setImageResource(R.mipmap.default_un);//选择框图标
            holder.cardStatus.setTextColor(mcontext.getResources().getColor(R.color.order_text_red));//文本颜色
            convertView.setEnabled(false);
        }


        //代币显示
        if ("0".equals(data.get("availableIdx") + "")) {
            // The check compares text forms, so the Integer 0 and the String '0' match but the
            // Double 0.0 does not. With a positive orderIdx, such a row has already set
            // lowBalance.
            holder.backgroundLayout.setBackgroundResource(R.drawable.btn_corner_pay);//背景
            holder.channelIcon.setImageResource(R.mipmap.default_un);//选择框图标
            holder.availableIdx.setTextColor(mcontext.getResources().getColor(R.color.red));//文本颜色

            convertView.setEnabled(false);

        }



        // The listener is attached to every row, but a disabled view does not run it when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置，确保最多只有一项被选中
                temp = position;
                // clicklistener is used without a null check, so setListener must be called before
                // the first tap. orderIdx is passed back unchanged along with the row map.
                clicklistener.click(data, temp, orderIdx);
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    //这是一个接口
    public interface ListClick {
        /**
         * Receives the tapped row's map, its position, and the orderIdx the adapter was built
         * with.
         */
        void click(HashMap data, int position, String orderIdx);
    }

}
