/*
 * Lists invoice titles, each a map of string fields such as invoiceCode, invoiceName,
 * invoiceStatus and isDefault, and lets each row be edited, deleted or made the default. Editing
 * opens CompileInvoiceActivity with the row's fields as extras. Delete and set-default build a
 * JSON body holding only the invoiceCode and send it through the application's http proxy created
 * for this adapter. Replies reach result, which the InHttp annotation ties to keys 701, 704 and
 * 409. A successful 704 or 409 requests the list again, a successful 701 puts the returned list
 * into the rows, and failures show the message header as a toast.
 */
package com.caldelix.mangrove.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.setting.CompileInvoiceActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceAdapter extends BaseAdapter {
    public Context mContext;
    private LayoutInflater mInflater;
    public List<HashMap<String, String>> data;
    public SweetAlertDialog pDialog = null;

    /**
     * The raw List is stored as is, and its elements are read as string maps. A null list gives a
     * count of 0 until setData creates one.
     */
    public InvoiceAdapter(Activity mContext, List data) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.data = data;
    }

    /**
     * If a list already exists, it is cleared and refilled without a notify, so the caller must
     * call notifyDataSetChanged, as result does. If there is none, a new list is made and notified
     * here. datas must not be the list already held, or clearing would empty it.
     */
    public void setData(List<HashMap<String, String>> datas) {
        if (data == null) {
            data = new ArrayList<HashMap<String, String>>();
            data.addAll(datas);
            notifyDataSetChanged();
        } else {
            data.clear();
            data.addAll(datas);
        }
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_invoice_item, null);
            holder = new ViewHolder();
            holder.llCompile = (LinearLayout) convertView.findViewById(R.id.ll_invoice_compile);
            holder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_invoice_delete);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_invoice_name);
            holder.tvProperty = (TextView) convertView.findViewById(R.id.tv_invoice_property);
            holder.tvSetDefault = (TextView) convertView.findViewById(R.id.tv_set_default);
            holder.cbDefault = (CheckBox) convertView.findViewById(R.id.cb_invoice_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each listener below reads this final item, so taps act on the row bound here even after
        // the view is recycled for another row.
        final HashMap<String, String> item = data.get(position);
        // These instance fields are overwritten on every getView call and hold the last bound
        // row's values. Only the name, status and isDefault are shown.
        invoiceStatus = item.get("invoiceStatus");
        invoiceName = item.get("invoiceName");
        isDefault = item.get("isDefault");
        invoiceCode = item.get("invoiceCode");
        taxNo = item.get("taxNo");
        companyAddresses = item.get("companyAddresses");
        phone = item.get("phone");
        bank = item.get("bank");
        bankAccount = item.get("bankAccount");
        holder.tvName.setText(invoiceName);

        // Status "1" labels the title as an organisation and "2" as a person. Any other value
        // keeps the recycled row's label.
        if ("1".equals(invoiceStatus)) {
            holder.tvProperty.setText("单位");
        } else if ("2".equals(invoiceStatus)) {
            holder.tvProperty.setText("个人");
        }

        // "0" marks the default title and checks the box, while "1" leaves it unchecked. Any other
        // value keeps the recycled state. The previous row's listener is taken off first, so that
        // setting the box asks for no set-default.
        holder.cbDefault.setOnCheckedChangeListener(null);
        if ("0".equals(isDefault)) {
            holder.tvSetDefault.setText("默认抬头");
            holder.cbDefault.setChecked(true);
        } else if ("1".equals(isDefault)) {
            holder.tvSetDefault.setText("设为默认");
            holder.cbDefault.setChecked(false);
        }


        // Each edit launch carries the row's eight fields plus extra no set to "1".
        holder.llCompile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("invoiceCode", item.get("invoiceCode"));
                intent.putExtra("invoiceStatus", item.get("invoiceStatus"));
                intent.putExtra("invoiceName", item.get("invoiceName"));
                intent.putExtra("taxNo", item.get("taxNo"));
                intent.putExtra("companyAddresses", item.get("companyAddresses"));
                intent.putExtra("phone", item.get("phone"));
                intent.putExtra("bank", item.get("bank"));
                intent.putExtra("bankAccount", item.get("bankAccount"));
                intent.putExtra("no", "1");
                intent.setClass(mContext, CompileInvoiceActivity.class);
                mContext.startActivity(intent);
            }
        });
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 delInvoiceInfo(item.get("invoiceCode"));
            }
        });

        // Set-default is sent on any change the user makes to the box, checking or unchecking,
        // always with this row's invoiceCode.
        holder.cbDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setDefault(item.get("invoiceCode"));
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        private LinearLayout llCompile;
        private LinearLayout llDelete;
        private TextView tvName;
        private TextView tvProperty;
        private CheckBox cbDefault;
        private TextView tvSetDefault;
    }

    private String invoiceCode;
    private String taxNo;
    private String invoiceName;
    private String bank;
    private String invoiceStatus;
    private String bankAccount;
    private String companyAddresses;
    private String isDefault;
    private String phone;

    /*
    删除发票信息
     */
    private void delInvoiceInfo(String invoiceCode){
        // The request body is a JSON object with invoiceCode as its one property, for example
        // {"invoiceCode":"A1"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("invoiceCode", invoiceCode);
        MangrovetreeApplication.instance.http.createProxy(this).delInvoiceInfo(jsonObject.toString());
    }

    /*
    设置默认
     */
    private void setDefault(String invoiceCode){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("invoiceCode", invoiceCode);
        MangrovetreeApplication.instance.http.createProxy(this).setDefault(jsonObject.toString());
    }

    /*
        显示发票列表
         */
    private void getInvoiceList() {
        // The whole request body is an empty JSON object, serialised as {}.
        JsonObject jsonObject = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getInvoiceList(jsonObject.toString());
    }

    @InHttp({704, 409, 701})
    public void result(ResponseEntity r) {
        // A null or empty body leaves returnMap null, which the 701 branch treats as no list.
        // Status and message are read from the headers mymhotel-status and mymhotel-message.
        HashMap<String, Object> returnMap = null;
        if (r.getContentAsString() != null && !"".equals(r.getContentAsString())) {
            returnMap = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
        }
        Map params = r.getHeaders();
        switch (r.getKey()) {
            case 701:
                if ("OK".equals(params.get("mymhotel-status"))) {
                    System.out.println("plistaaaaaa" + returnMap);
                    if (returnMap != null && returnMap.get("list") == null && "".equals("" + returnMap.get("list"))) {
                        Toast.makeText(mContext, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                    List<HashMap<String, String>> myinvoicelist = returnMap == null ? null : (List<HashMap<String, String>>) returnMap.get("list");
                    // A returned list replaces the rows, even when empty. A missing list keeps the
                    // old rows. A missing or empty list shows a toast.
                    if (myinvoicelist != null) {
                        setData(myinvoicelist);
                        notifyDataSetChanged();
                    }
                    if (myinvoicelist == null || myinvoicelist.size() == 0) {
                        Toast.makeText(mContext, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any status other than OK reads mymhotel-message, so that header must be
                    // present in the reply.
                    String date = params.get("mymhotel-message").toString();
                    Toast.makeText(mContext, date, Toast.LENGTH_SHORT).show();
                }
                break;
            case 704:
                if ("OK".equals(params.get("mymhotel-status"))) {
                    // After a successful change the rows are refreshed by requesting the list
                    // again. The notify here only redraws the rows still held.
                    getInvoiceList();
                    notifyDataSetChanged();
                } else {
                    String date = params.get("mymhotel-message").toString();
                    Toast.makeText(mContext, date, Toast.LENGTH_SHORT).show();
                }
                break;
            case 409:
                if ("OK".equals(params.get("mymhotel-status"))) {
                    getInvoiceList();
                    notifyDataSetChanged();
                } else {
                    String date = params.get("mymhotel-message").toString();
                    Toast.makeText(mContext, date, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }
}
