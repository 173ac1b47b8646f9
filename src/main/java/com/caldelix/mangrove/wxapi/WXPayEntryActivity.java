/*
 * Receives WeChat's payment result after the user pays. onCreate hands the launching intent to the
 * WeChat API, which calls back onResp with the result; the activity reacts to it and always
 * finishes.
 */
package com.caldelix.mangrove.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.caldelix.mangrove.activity.PaySuccessActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信付款后打开此页。支付成功时关闭支付页（com.caldelix.FINBROADCAST）并显示支付成功；
 * 取消或失败时回到支付页，订单仍未支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        // Without WeChat's answer in the intent there is nothing to show.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Code 0 is success: the broadcast tells the pay page to close, and the success page
        // opens.
        if (resp.errCode == 0) {
            Intent intent = new Intent("com.caldelix.FINBROADCAST");
            intent.putExtra("msgType", 100);
            sendBroadcast(intent);
            startActivity(new Intent(this, PaySuccessActivity.class));
        } else if (resp.errCode != -2) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
