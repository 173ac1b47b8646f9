/*
 * Fetches the details of the order passed in as "orderCode" to learn its orderType. It then opens
 * EvaluateActivity with both values. A progress dialog covers the request, and the screen finishes
 * in every outcome, so it is only a pass-through.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.setting.EvaluateActivity;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单评价入口：订单列表和详情只传 orderCode，评价页面 EvaluateActivity 还需要订单类型，
 * 所以先查询订单详情得到 orderType，再打开评价页面
 */
@InLayer(value = R.layout.activity_order_comment, parent = R.id.center_common, isTitle = true)
public class OrderCommentActivity extends CommonActivity {

    @InView(R.id.tv_order_comment_code)
    TextView tv_order_comment_code;

    private String orderCode;

    @Init
    private void init() {
        orderCode = getIntent().getStringExtra("orderCode");
        tv_order_comment_code.setText("订单编号：" + orderCode);
        // This stays up until result() dismisses it.
        showProDialo("加载中...");
        JsonObject json = new JsonObject();
        json.addProperty("orderCode", orderCode);
        MangrovetreeApplication.instance.http.createProxy(this).getOrderDetails(json.toString());
    }

    @InHttp(19)
    public void result(ResponseEntity r) {
        dismissProDialog();
        // Status 1 is treated as a transport failure; the screen closes without opening the
        // evaluation.
        if (r.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Map headers = r.getHeaders();
        HashMap<String, Object> map = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
        // Success needs the "mymhotel-status" header to be "OK" and a detailDto object in the
        // body.
        if ("OK".equals(headers.get("mymhotel-status")) && map != null && map.get("detailDto") != null) {
            Map detail = (Map) map.get("detailDto");
            Intent intent = new Intent(this, EvaluateActivity.class);
            intent.putExtra("orderCode", orderCode);
            // "" + means a missing orderType is passed as the text "null".
            intent.putExtra("orderType", "" + detail.get("orderType"));
            startActivity(intent);
        } else {
            // "" + null gives "null" (4 characters), so a missing header shows "订单信息获取失败";
            // otherwise the first seven characters are dropped.
            String message = "" + headers.get("mymhotel-message");
            Toast.makeText(this, message.length() > 7 ? message.substring(7) : "订单信息获取失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
