/*
 * Lists saved guests from the server and opens the add and edit screens. The adapter is built
 * once, and each status-0 reply to request 401 replaces its data. The list is requested in init
 * and again on every onResume, so changes made on the opened screens show on return. Tapping a row
 * passes that row's id, phone, sex and name as extras to the edit screen.
 */
package com.caldelix.mangrove.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.CommonInormationAdapter;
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
 * 常用住客信息
 */
@InLayer(value = R.layout.common_information,parent = R.id.center_common,isTitle = true)
public class CommonInormationActivity extends CommonActivity {
    @InView(R.id.lv_common_information)
    ListView lv_common_information;

    /**
     * Rows from the server, each a map whose id, phone, sex and name are read when a row is
     * tapped.
     */
    private List<HashMap<String,String>> information;
    CommonInormationAdapter commonInormationAdapter;

    @Init
    private void init(){

        information = new ArrayList<>();
        commonInormationAdapter = new CommonInormationAdapter(this,information);
        lv_common_information.setAdapter(commonInormationAdapter);

        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("新增");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommonInormationActivity.this,CommonResidentsActivity.class);
                startActivity(intent);
            }
        });

        inormationList();

        lv_common_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes information directly.
                HashMap<String,String> hashMap = information.get(position);
                Intent intent = new Intent();
                intent.putExtra("id",hashMap.get("id"));
                intent.putExtra("phone",hashMap.get("phone"));
                intent.putExtra("sex",hashMap.get("sex"));
                intent.putExtra("name",hashMap.get("name"));
                intent.setClass(CommonInormationActivity.this,ChangePersonActivity.class);
                startActivity(intent);

            }

        });
    }

    /**
     * 常用住客信息列表的请求
     */
    private void inormationList(){
        // The request body is an empty JSON object, {}.
        JsonObject paramsJ = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).customerArray(paramsJ.toString());
    }
    /**
     * Runs on every return to this screen, including after adding or editing a guest.
     */
    @Override
    protected void onResume() {
        inormationList();
        super.onResume();
    }

    @InHttp(401)
    public void result(ResponseEntity entity){
        // Only status 0 is handled; any other status leaves the old rows and shows nothing.
        if (entity.getStatus() == 0) {

            HashMap<String, Object> key = (HashMap<String, Object>) Handler_Json.jsonToMap(entity.getContentAsString());
            if (key != null) {
                // A list value that prints as "true" means no rows. The adapter then gets a new
                // empty list, while information itself is left as it was.
                if ("true".equals(key.get("list").toString())) {
                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                    commonInormationAdapter.setData(arrayList);
                    commonInormationAdapter.notifyDataSetChanged();
                } else {
                    // Otherwise the parsed value is taken as the row list itself.
                    information = (List<HashMap<String, String>>) key.get("list");
                    // An empty or missing list clears the previous rows and shows a toast.
                    if(information != null && information.size()> 0) {
                        commonInormationAdapter.setData(information);
                        commonInormationAdapter.notifyDataSetChanged();
                    }else{
                        information = new ArrayList<>();
                        commonInormationAdapter.setData(information);
                        commonInormationAdapter.notifyDataSetChanged();
                        Toast.makeText(CommonInormationActivity.this,"数据为空",Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }
}
