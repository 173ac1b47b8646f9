/*
 * Shows a list of saved addresses, each a string map with id, name, phone, address and defDiv, and
 * turns taps on a row into server requests or navigation. Delete asks for confirmation first and
 * then sends the row's id. Tapping the checkbox sends the id with setDefault and shows a loading
 * dialog. The edit area opens AddAdressActivity with the row's fields. Replies come back into
 * result and are told apart by code: success on 407 or 409 requests the list again, and 405
 * carries the list that replaces the rows. Both dialogs are kept in fields so that a later reply
 * can close them.
 */
package com.caldelix.mangrove.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.setting.AddAdressActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageAdapter extends BaseAdapter {
    /**
     * Holds the confirmation dialog currently in use; showConfirm closes a showing one before
     * building a new one, and dissmissProgress closes it as well.
     */
    public SweetAlertDialog pDialog = null;
    public List<HashMap<String, String>> data;
    public Context mContext;
    private int selectIndex = -1;
    private LayoutInflater mInflater;
    private Dialog progressDialog;
    /**
     * These are overwritten by every getView call, so they hold the values of the row drawn last;
     * the click listeners read the captured item instead.
     */
    private String id, defDiv;
    private String name, phone, address;

    /**
     * The list is stored by reference, so the in-place clear and refill in setData also change the
     * caller's list.
     */
    public ManageAdapter(Activity context, List data) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.data = data;
    }

    /**
     * With no list yet, a new one is made, filled and announced with notifyDataSetChanged;
     * otherwise the existing list is cleared and refilled without a notify, so callers such as the
     * 405 branch in result notify themselves.
     */
    public void setData(List<HashMap<String, String>> data) {

        if (this.data == null) {
            this.data = new ArrayList<>();
            this.data.addAll(data);
            notifyDataSetChanged();
        } else {
            this.data.clear();
            this.data.addAll(data);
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
        Log.d("TestActivity", this.getClass().getName() + "ADAPTER   " + "getView");
        // A holder is built only when a row is freshly inflated and is then kept as the view's
        // tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.receiving_item, null);

            holder = new ViewHolder();
            holder.llCompile = (LinearLayout) convertView.findViewById(R.id.ll_compile);
            holder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            holder.nameView = (TextView) convertView.findViewById(R.id.addressee_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_peo_phone_number);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so each listener acts on this position's map even after the fields
        // above are overwritten by later rows.
        final HashMap<String, String> item = data.get(position);
        id = item.get("id");
        defDiv = item.get("defDiv");
        name = item.get("name");
        phone = item.get("phone");
        address = item.get("address");

        holder.nameView.setText(name);
        holder.phoneView.setText(phone);
        holder.addressView.setText(address);
        // Only the value "1" marks the default address; any other value leaves the box unchecked,
        // and a row with no defDiv throws a NullPointerException here.
        if (defDiv.equals("1")) {
            holder.checkBox.setChecked(true);

        } else {
            holder.checkBox.setChecked(false);
        }

        // Listeners are set again on every bind because a recycled view still carries the
        // listeners of the row it showed before.
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request goes out only from the confirm button; the cancel button set
                // in showConfirm just closes the dialog.
                showConfirm("是否确认删除地址？", true, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        deleteAddress(item.get("id"));
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

            }
        });

        // mContext is the Activity passed to the constructor, so startActivity works here without
        // FLAG_ACTIVITY_NEW_TASK; the extra "no" is always "1" on this path.
        holder.llCompile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", item.get("name"));
                intent.putExtra("id", item.get("id"));
                intent.putExtra("phone", item.get("phone"));
                intent.putExtra("address", item.get("address"));
                intent.putExtra("defDiv", item.get("defDiv"));
                intent.putExtra("no", "1");
                intent.setClass(mContext, AddAdressActivity.class);
                mContext.startActivity(intent);
            }
        });
        // The checkbox changes its own checked state as soon as it is tapped; the row is only
        // redrawn from defDiv when new data arrives.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setAddress(item.get("id"));
                // Passing false makes the spinner non-cancellable, so it stays until
                // dissmissProgress runs in one of result's branches.
                showProgress(false, "正在加载...");
            }
        });

        return convertView;

    }

    private void deleteAddress(String id) {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("id", id);
        MangrovetreeApplication.instance.http.createProxy(this).delAddress(jsonObject.toString());
    }

    private void setAddress(String id) {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("id", id);
        MangrovetreeApplication.instance.http.createProxy(this).setDefault(jsonObject.toString());
    }

    /**
     * The list request sends an empty JSON object, "{}".
     */
    private void addressList() {
        JsonObject jsonObject = new JsonObject();

        MangrovetreeApplication.instance.http.createProxy(this).addressArray(jsonObject.toString());
    }

    /**
     * The confirm listener comes from the caller and has to dismiss the dialog itself, as the
     * delete listener does.
     */
    public void showConfirm(String text, boolean showCancelButton, SweetAlertDialog.OnSweetClickListener pOnSweetClickListener) {


        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

        pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText("温馨提示").setContentText(text).setCancelText("取消")
                .setConfirmText("确定").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        })
                .showCancelButton(showCancelButton)
                .setConfirmClickListener(pOnSweetClickListener).show();
    }

    @InHttp({407, 405, 409})
    public void result(ResponseEntity r) {
        HashMap<String, ?> map = null;
        Log.e("TAG", "entity.getContentAsString()====" + r.getContentAsString());

        // The body is parsed only when it is non-empty; otherwise map stays null, and the 405
        // success branch then calls map.get on that null.
        if (r.getContentAsString() != null && !"".equals(r.getContentAsString())) {

            map = (HashMap<String, ?>) Handler_Json.jsonToMap(r.getContentAsString());
        }

        // Success and the error text come from the headers, not the body: a reply that is not OK
        // must carry mymhotel-message or toString throws.
        Map headers = r.getHeaders();

        switch (r.getKey()) {
            case 407:
                if ("OK".equals(headers.get("mymhotel-status"))) {

                    addressList();
                    // This redraws the rows already held; new contents arrive only with a later
                    // reply that carries a list.
                    this.notifyDataSetChanged();
                } else {
                    String msg = headers.get("mymhotel-message").toString();
                    Toast.makeText(this.mContext, msg, Toast.LENGTH_SHORT).show();
                }
                break;

            case 405:
                if ("OK".equals(headers.get("mymhotel-status"))) {
                    this.dissmissProgress();

                    // A "list" value whose string form is "true" means there are no addresses: for
                    // a body {"list":true} every row is removed.
                    if ("true".equals(String.valueOf(map.get("list")))) {
                        this.data.clear();
                        this.notifyDataSetChanged();
                    } else {
                        // A null or empty list leaves the current rows unchanged and shows a toast
                        // instead.
                        List<HashMap<String, String>> list = (List) map.get("list");

                        if (null != list && list.size() > 0) {
                            this.setData(list);
                            this.notifyDataSetChanged();
                        } else {
                            Toast.makeText(this.mContext, "数据为空", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    this.dissmissProgress();
                    String msg = headers.get("mymhotel-message").toString();
                    Toast.makeText(this.mContext, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 409:
                if ("OK".equals(headers.get("mymhotel-status"))) {

                    addressList();
                    this.notifyDataSetChanged();
                } else {
                    this.dissmissProgress();
                    String msg = headers.get("mymhotel-message").toString();
                    Toast.makeText(this.mContext, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The dialog is created once and reused; while it is showing a second call does nothing, so
     * msg and canBack are not updated.
     */
    public void showProgress(boolean canBack, String msg) {

        if (progressDialog == null) {
            progressDialog = new Dialog(mContext, R.style.loading_dialog);
        }
        if (!progressDialog.isShowing()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);//我们自定义的布局
            ImageView imageView = (ImageView) view.findViewById(R.id.dialog_img);//加载动画
            TextView text = (TextView) view.findViewById(R.id.dialog_txt);//文字
            imageView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.loading_anim));//显示
            text.setText(msg);
            progressDialog.setCancelable(canBack);
            progressDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            progressDialog.show();

        }
    }

    /**
     * Closes both the loading dialog and the confirmation dialog, whichever of them is showing.
     */
    public void dissmissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private final class ViewHolder {

        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;
        private CheckBox checkBox;
        private LinearLayout llDelete;
        private LinearLayout llCompile;
    }

}
