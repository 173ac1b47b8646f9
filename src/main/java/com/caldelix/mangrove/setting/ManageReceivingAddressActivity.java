/*
 * Lists the user's delivery addresses, with a footer row that opens AddAdressActivity to add one.
 * The list is requested in init and on every onResume, and in result the reply with key 405
 * replaces the adapter's data. Leaving by the toolbar's navigation button or by the back key first
 * sends a broadcast with action "com.android.mgwaiter.WebMessageReceiver" and the extra "web", so
 * the broadcast goes out on both exits.
 */
package com.caldelix.mangrove.setting;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.ManageAdapter;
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
 * 管理收货地址
 *
 */
@InLayer(value = R.layout.manage_receiving_address,parent = R.id.center_common,isTitle = true)

public class ManageReceivingAddressActivity extends CommonActivity {
    @InView(R.id.lv_manage_address)
    ListView lv_manage_address;
    @InView(R.id.ll_delete)
    Button ll_delete;
    private List<HashMap<String,String>> address;
    private ManageAdapter manageAdapter;
    @Init
    private void init() {
        address=new ArrayList<>();
        manageAdapter = new ManageAdapter(this,address);
        lv_manage_address.setAdapter(manageAdapter);
        // Inflated with no parent and added as the list footer. Clicks on it open the add screen
        // with the extra "no" set to "0".
        View view = getLayoutInflater().inflate(
                R.layout.activity_manage_receiving_address_footer, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ManageReceivingAddressActivity.this,
                        AddAdressActivity.class).putExtra("no","0"));

            }
        });
        lv_manage_address.addFooterView(view);
        addressList();

        // Replaces the toolbar's default navigation action: it sends the broadcast and then
        // finishes the screen itself.
        getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.android.mgwaiter.WebMessageReceiver");
                intent.putExtra("web", "web");
                sendBroadcast(intent);
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Only the back key sends the broadcast. super.onKeyDown still runs for every key, so
            // back goes on to its default handling.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent("com.android.mgwaiter.WebMessageReceiver");
                intent.putExtra("web", "web");
                sendBroadcast(intent);
                break;
        }
        return super.onKeyDown(keyCode,event);
    }
    
    //地址信息
    public void addressList(){
        // The request body is an empty JSON object, "{}".
        JsonObject obj = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).addressArray(obj.toString());

    }
    @Override
    protected void onResume() {
        addressList();
        super.onResume();
    }

    @InHttp(405)
    public void result(ResponseEntity r ){
        if(r.getStatus() == 1){
            Toast.makeText(this,"系统异常，请稍后再试",Toast.LENGTH_SHORT).show();
        }else{
            // The body is parsed into a map. Its "list" entry is cast to a list of string maps,
            // one per address, without a type check.
            HashMap<String,Object> p = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            System.out.println("plistaaaaaa" + p);
            if (p.get("list") == null&&"".equals(p.get("list") + "")) {
                Toast.makeText(getApplication(), "数据为空", Toast.LENGTH_SHORT).show();
            }
            address = (List<HashMap<String, String>>)p.get("list");
            // A null or empty list clears the adapter's previous rows and shows a toast.
            if (address!=null&&address.size()>0) {
                manageAdapter.setData(address);
                manageAdapter.notifyDataSetChanged();
            } else {
                // The field is reset to a new empty list, so a reply with a status other than 1
                // never leaves it null.
                address = new ArrayList<>();
                manageAdapter.setData(address);
                manageAdapter.notifyDataSetChanged();
                Toast.makeText(getApplication(), "数据为空", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
