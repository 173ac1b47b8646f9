/*
 * Shows card rows in dialog_holiday_adapter views. Each row is a HashMap read by the keys
 * cardTypeName, cardCode, availableIdx, validTime, rangeOfUse, cardInvoice, cardStatus and usable.
 * getView masks the card number and formats the expiry date, then runs a fixed series of checks
 * that set the row's background, selection icon and enabled state. Tapping a row records its
 * position in temp, passes the row map and position to the ListClick listener, and redraws the
 * list so that row gets the selected style unless a later check overrides it. The list given to
 * the constructor is held by reference, not copied.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChargeAdapter extends BaseAdapter {

    private Context mcontext; // 上下文
    private LayoutInflater mInflater;
    ChargeAdapter.ListClick clicklistener;
    /**
     * Position of the last tapped row; -1 means none, so no row matches it before the first tap.
     */
    private int temp = -1;
    /**
     * The same list object the caller passed to the constructor; it may be null, which getCount
     * treats as an empty list.
     */
    private List<HashMap<String, Object>> datas;

    /**
     * Caches a row's child views in the view's tag, so a recycled view skips the findViewById
     * lookups.
     */
    public final class ViewHolder {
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
     * Clears and refills the list given to the constructor, which is the caller's own list object,
     * so the caller sees the change. Passing that same list keeps its contents. Unlike getCount, this
     * throws when datas is null.
     */
    public void setDatas(List<HashMap<String, Object>> datas) {
        if (this.datas != datas) {
            this.datas.clear();
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the row's map, which getView casts back to HashMap.
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    private String validTime;
    //这是构造函数
    public ChargeAdapter(List<HashMap<String, Object>> datas, ListView view) {
        // Resources and the inflater both come from the ListView's context.
        mcontext = view.getContext();
        this.listView = view;
        this.datas = datas;
        mInflater = LayoutInflater.from(mcontext);
    }

    ListView listView;

    public void setListener(ListClick clicklistener) {
        this.clicklistener = clicklistener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null root so the row is not attached here; the ListView adds it
            // itself.
            convertView = mInflater.inflate(R.layout.dialog_holiday_adapter, null);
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
        // Hides every character but the last four. Each hidden character adds one '*', and before
        // every fourth one a ' *' starts a new group. A 12-character code such as 123456789012
        // builds ' ***** *****' and shows ' ***** ***** 9012'.
        for (int i = 0; i < data.get("cardCode").toString().length() - 4; i++) {
            if (i % 4 == 0) {
                xingstr.append(" *");
            }
            xingstr.append("*");
        }
        // A code of exactly four characters skips the loop and shows a space before the code. A
        // shorter code gives a negative substring start and throws, and a missing cardCode throws
        // on toString().
        holder.cardCode.setText(xingstr + " " + data.get("cardCode").toString().substring(data.get("cardCode").toString().length() - 4, data.get("cardCode").toString().length()));


        // A missing availableIdx shows as 'null点', because string concatenation turns null into
        // 'null'.
        holder.availableIdx.setText(data.get("availableIdx") + "点");

        holder.availableIdx.setTextColor(mcontext.getResources().getColor(R.color.white));
        //有效期
        validTime = "";
        // Because the shared validTime field was just reset, a missing or unparsable value shows
        // an empty date rather than the previous row's date.
        if (data.get("validTime") != null) {
            try {
                // The value is read as epoch milliseconds in text form. A non-numeric value throws
                // NumberFormatException, which the catch swallows, so the date stays empty.
                Date date = new Date(Long.parseLong((data.get("validTime").toString()).trim()));
                // Formatting uses the device's default time zone, so the same millisecond value
                // can show a different day in another zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                validTime = sdf.format(date);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        holder.validTime.setText(validTime);

        //可用范围
        if ("1".equals(data.get("rangeOfUse"))) {
            holder.rangeOfUse.setText("平台通用");
            holder.rangeOfUse.setTextColor(mcontext.getResources().getColor(R.color.white));

        }

        // Values are compared as Strings, so an Integer 0 or 1 matches neither check and leaves
        // the invoice text unchanged.
        if ("0".equals(data.get("cardInvoice"))) {
            holder.cardInvoice.setText("未开发票");
        }
        if ("1".equals(data.get("cardInvoice"))) {
            holder.cardInvoice.setText("已开发票");
        }

        // Order matters. This block overwrites everything before it, and the rangeOfUse,
        // cardStatus, availableIdx and usable checks after it overwrite this block. The last matching
        // check decides how the row looks and whether it can be tapped.
        if (temp == position) {
            // Both branches enable the view. This clears any disabled state a recycled view
            // carried over from its previous row before the checks below run.
            convertView.setEnabled(true);
            holder.backgroundLayout.setBackgroundResource(R.drawable.btn_green_corner);
            holder.channelIcon.setImageResource(R.mipmap.default_true);
        } else {
            convertView.setEnabled(true);
            holder.backgroundLayout.setBackgroundResource(R.drawable.btn_green_light_corner);
            holder.channelIcon.setImageResource(R.mipmap.default_false);
            Log.e("listview", "else执行");
        }



        // A '0' rangeOfUse row is greyed and disabled here, but the cardStatus '0' check below can
        // enable it again.
        if ("0".equals(data.get("rangeOfUse"))) {
            holder.rangeOfUse.setText("红树林系列酒店");
            holder.backgroundLayout.setBackgroundResource(R.drawable.btn_corner_pay);//背景
            holder.channelIcon.setImageResource(R.mipmap.default_un);//选择框图标
            holder.rangeOfUse.setTextColor(mcontext.getResources().getColor(R.color.order_text_red));//文本颜色
            convertView.setEnabled(false);
        }

        if ("0".equals(data.get("cardStatus"))) {
            holder.cardStatus.setText("正常");
            holder.cardStatus.setTextColor(mcontext.getResources().getColor(R.color.white));
            // This enables a row that the rangeOfUse check disabled, but it does not restore the
            // background or icon that check set. The availableIdx and usable checks can still
            // disable it.
            convertView.setEnabled(true);
        }
        // Statuses '1' and '2' each grey and disable the row. Any other status leaves the enabled
        // state to the checks before and after this one.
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


        //可用积分为0时不可选
        if ("0".equals(data.get("availableIdx") + "")) {
            // The check compares text forms, so the String '0' and the Integer 0 match but '0.0'
            // and the Double 0.0 do not.
            holder.backgroundLayout.setBackgroundResource(R.drawable.btn_corner_pay);//背景
            holder.channelIcon.setImageResource(R.mipmap.default_un);//选择框图标
            holder.availableIdx.setTextColor(mcontext.getResources().getColor(R.color.red));//文本颜色

            convertView.setEnabled(false);

        }

        // A missing or non-"0" usable greys the row last, so no check above makes it selectable.
        if (!"0".equals(data.get("usable"))) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.btn_corner_pay);
            holder.channelIcon.setImageResource(R.mipmap.default_un);
            convertView.setEnabled(false);
        }




        // The listener is attached to every row, including disabled ones. A disabled view does not
        // run it when tapped, so only enabled rows can change temp.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置，确保最多只有一项被选中
                temp = position;
                // clicklistener is used without a null check, so setListener must be called before
                // the first tap. The listener runs before the redraw and receives the map bound to
                // this row.
                clicklistener.click(data, temp);
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    //这是一个接口
    public interface ListClick {
        /**
         * Receives the tapped row's map and its position in the list.
         */
        void click(HashMap data, int position);
    }

}
