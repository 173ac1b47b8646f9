/*
 * Shows customers in a ListView with a name, a check box that mirrors the ListView's own checked
 * state, and an edit icon. The checked state lives in the ListView, and every getView call copies
 * it into datamap, which is keyed by position as a string. As a result, datamap and lastposition
 * only reflect rows that have been drawn since their check state last changed. Tapping the edit
 * icon turns the customer into JSON and starts CheckinPeopleEditActivity for a result, using the
 * ListView's context cast to CheckinPeopleActivity, so the list must live in that activity.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.CheckinPeopleActivity;
import com.caldelix.mangrove.activity.CheckinPeopleEditActivity;
import com.caldelix.mangrove.db.model.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 入住人Adapter
 */
public class CustomerListItemAdapter extends BaseAdapter {

    /**
     * Caches the three row views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    protected class ViewHolder {
        private CheckBox radioCheck;
        private TextView nameView;
        private ImageView selectView;


        public ViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.tv_customer_name);
            this.radioCheck = (CheckBox) view.findViewById(R.id.im_radio);
            this.selectView = (ImageView) view.findViewById(R.id.im_select);
        }
    }

    /**
     * setData replaces this list as a whole; the adapter never edits it item by item.
     */
    private List<Customer> objects = new ArrayList<Customer>();
    private LayoutInflater layoutInflater;
    private int selectIndex = -1;
    private int selectCount = 1;
    private List<Customer> select = null;
    private Context context;
    ListView listView;
    private int lastposition = -1;// 表示没有默认选中
    /**
     * Maps a position string such as "2" to the Customer drawn checked at that position.
     */
    private HashMap datamap = new HashMap();
    int type = 0;
    /**
     * 对外暴露接口
     */
    private OnDataChangeListener listener;

    public CustomerListItemAdapter(ListView listView) {
        // Delegates with an empty list and type 0.
        this(listView, new ArrayList<Customer>(), 0);
    }

    public CustomerListItemAdapter(ListView listView, List<Customer> obj, int type) {

        this.type = type;
        // The context comes from the ListView and is later cast to CheckinPeopleActivity when the
        // edit icon is tapped.
        this.context = listView.getContext();
        this.layoutInflater = LayoutInflater.from(context);

        this.objects = obj;
        // A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
        if (this.objects == null) {
            objects = new ArrayList<Customer>();
        }
        this.listView = listView;
        select = new ArrayList<Customer>();

    }


    public List<Customer> getObjects() {
        return objects;
    }

    public OnDataChangeListener getListener() {
        return listener;
    }

    public void setListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The listener receives the new list before the redraw is requested.
     */
    public void setData(List<Customer> data) {
        this.objects = data;
        if (this.listener != null) {
            listener.onDataChage(data);
        }
        notifyDataSetChanged();
    }

    public void setMaxSelectCount(int count) {
        this.selectCount = count;
    }

    public int getSelectListCount() {
        // Counts only the checked rows that have been drawn, because datamap is filled inside
        // initializeViews.
        return this.datamap.entrySet().size();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Customer getItem(int index) {
        return objects.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The item id is just the position, so ids change whenever the list changes.
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        // A new row inflates its layout and stores a holder; a recycled row reuses the holder
        // saved in its tag.
        if (view == null) {
            view = this.layoutInflater.inflate(R.layout.customer_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        this.initializeViews(holder, position);
        return view;
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    public HashMap getSelectObject() {
        return datamap;
    }

    private void initializeViews(final ViewHolder holder, final int position) {
        final Customer customer = this.getItem(position);
        holder.nameView.setText(customer.getName());
        // For example, if position 3 is checked when drawn, key "3" maps to that customer and
        // lastposition becomes 3; unchecking removes the key on the next draw but leaves
        // lastposition unchanged.
        if (listView.isItemChecked(position)) {
            datamap.put(position + "", customer);
            lastposition = position;
        } else {
            datamap.remove(position + "");
        }
        holder.radioCheck
                .setChecked(listView.isItemChecked(position));

        // A new listener is set on each bind, so it captures the customer and position of the row
        // as currently drawn.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, CheckinPeopleEditActivity.class);
                Gson gson = new Gson();
                String data = gson.toJson(customer);
                intent.putExtra("json", data);
                // Position and type are sent along so the edit result can be matched back to this
                // row.
                intent.putExtra("position", position);
                intent.putExtra("type", type);
                ((CheckinPeopleActivity) context).startActivityForResult(intent, CheckinPeopleActivity.REQUEST_UPDATA_CUMTOMER);
            }
        });

    }

    /**
     * Returns the last checked position seen while drawing, or -1 if no checked row has been
     * drawn.
     */
    public int getLastposition() {

        return lastposition;
    }

    /**
     * Receives the new list each time setData is called.
     */
    public interface OnDataChangeListener {
        public void onDataChage(List socketTasks);
    }
}
