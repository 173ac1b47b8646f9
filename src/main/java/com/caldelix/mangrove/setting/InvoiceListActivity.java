/*
 * Shows the user's invoices in a list and opens AddInvoiceActivity from the add row. An empty
 * request for the list is sent when init runs and again on every onResume, so returning from the
 * add screen reloads the list. The reply with key 701 arrives in result, which parses the body
 * into a map and hands its "list" entry to the adapter.
 */
package com.caldelix.mangrove.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.InvoiceAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发票管理
 * com.caldelix.mangrove.setting
 */
@InLayer(value = R.layout.activity_invoice_manage,parent = R.id.center_common,isTitle = true )
public class InvoiceListActivity extends CommonActivity{
    @InView(R.id.lv_invoice_list)
    ListView lv_invoice_list;
    @InView(R.id.ll_add_invoice)
    LinearLayout ll_add_invoice;
    /**
     * The adapter starts on an empty list. Later data replaces that list through setData rather
     * than by editing it.
     */
    private InvoiceAdapter invoiceAdapter;
    private List<HashMap<String ,String>> invoice;

    @Init
    private void init(){
        invoice=new ArrayList<>();
        invoiceAdapter = new InvoiceAdapter(this, invoice);
        lv_invoice_list.setAdapter(invoiceAdapter);
        getInvoiceList();
        ll_add_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceListActivity.this, AddInvoiceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including after AddInvoiceActivity closes.
        getInvoiceList();
        super.onResume();
    }

    private void getInvoiceList(){
        // The request body is an empty JSON object, "{}".
        JsonObject obj = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getInvoiceList(obj.toString());
    }

    @InHttp(701)
    public void result(ResponseEntity r){
        if(r.getStatus() == 1){
            Toast.makeText(this,"系统异常，请稍后再试",Toast.LENGTH_SHORT).show();
        }else {
            // The body is parsed into a map. Its "list" entry is cast to a list of string maps,
            // one per invoice, without a type check.
            HashMap<String,Object> p = (HashMap<String,Object>) Handler_Json.jsonToMap(r.getContentAsString());
            System.out.println("plistaaaaaa" + p);
            if (p.get("list") == null&&"".equals(p.get("list") + "")) {
                Toast.makeText(getApplication(), "数据为空", Toast.LENGTH_SHORT).show();
            }
            invoice = (List<HashMap<String, String>>)p.get("list");
            // A null or empty list clears the adapter's previous rows and shows a toast.
            if (invoice!=null&&invoice.size()>0) {
                invoiceAdapter.setData(invoice);
                invoiceAdapter.notifyDataSetChanged();
            } else {
                invoiceAdapter.setData(new ArrayList<HashMap<String, String>>());
                invoiceAdapter.notifyDataSetChanged();
                Toast.makeText(getApplication(), "数据为空", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
