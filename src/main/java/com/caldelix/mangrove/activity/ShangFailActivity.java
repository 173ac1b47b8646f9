/*
 * A payment-failure screen that sends the user back to payment. initView copies the order number,
 * amount, source type and task code from the Intent. The toolbar's navigation button, btn_repay
 * and the back key all call onexit, which packs these values into a PayParamInfoBean, opens
 * PaymentActivity and finishes this screen.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.entity.PayParamInfoBean;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;

/**
*支付失败界面
 * 再次支付
* */
@InLayer(value=R.layout.activity_shang_fail,parent = R.id.center_common)
public class ShangFailActivity extends CommonActivity {
    private String payOrderNo;//订单号
    private String totalPrice;//金额
    private String sourceType;
    private String taskCode;
    /**
     * Holds the launch Intent until onexit overwrites it with the outgoing one.
     */
    Intent intent;
    private Button btn_repay;
    @Init
    protected void initView() {
        ActivityStack.getInstance().pushActivity(this);

        ((TextView) mActionBarToolbar.findViewById(R.id.toolbar_title)).setText("支付失败");
        intent = getIntent();
        // With a null Intent all four fields stay null, and onexit sends those nulls on.
        if (intent != null) {
            payOrderNo = intent.getStringExtra("payOrderNo");
            totalPrice=intent.getStringExtra("totalPrice");
            sourceType=intent.getStringExtra("sourceType");
            taskCode=intent.getStringExtra("taskCode");
        }

        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onexit();
            }
        });
        btn_repay= (Button) findViewById(R.id.btn_repay);
        btn_repay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onexit();
            }
        });
    }
    /**
     * Back is routed to onexit, so it always leads to PaymentActivity instead of just closing this
     * screen.
     */
    @Override
    public void onBackPressed() {
        onexit();
    }

    /**
     * Wraps a DataBean, carrying payOrderCode, payCash, sourceType and orderCode, in a
     * PayParamInfoBean stored as a Serializable under the key "PayParamInfoBean". Finishing
     * afterwards removes this screen, so back from payment does not return here.
     */
    private void onexit() {
        intent = new Intent(ShangFailActivity.this, PaymentActivity.class);
        PayParamInfoBean payParamInfoBean=new PayParamInfoBean();
        PayParamInfoBean.DataBean dataBean=new PayParamInfoBean.DataBean();
        dataBean.setPayOrderCode(payOrderNo);
        dataBean.setPayCash(totalPrice);
        dataBean.setSourceType(sourceType);
        dataBean.setOrderCode(taskCode);
        payParamInfoBean.setData(dataBean);
        Bundle data =new  Bundle();
        data.putSerializable("PayParamInfoBean",payParamInfoBean);
        intent.putExtras(data);
        Log.d("TAG","payParamInfoBean11："+payParamInfoBean.toString());
        startActivity(intent);
        ShangFailActivity.this.finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }
}
