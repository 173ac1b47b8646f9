/*
 * A payment-success screen that shows the paid amount. The toolbar's navigation button, btn_over
 * and the back key each go through onexit to CallServiceActivity and finish this screen.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;

/**
*支付成功界面
*/
@InLayer(value=R.layout.activity_zhanzhang_sucess,parent = R.id.center_common)
public class ShangSuccessActivity extends CommonActivity {
    private Button btn_over;
    private TextView tv_payStatus;
    private String money;//金额

    Intent intent;
    @Init
    protected void initView() {
        ActivityStack.getInstance().pushActivity(this);

        ((TextView) mActionBarToolbar.findViewById(R.id.toolbar_title)).setText("");
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onexit();
            }
        });

        intent = getIntent();
        // A missing money extra leaves money null, and the label then reads "null元". With money
        // "99" it shows "99元".
        if (intent != null) {
            money = intent.getStringExtra("money");
        }
        tv_payStatus= (TextView) findViewById(R.id.tv_payStatus);
        tv_payStatus.setText(money+"元");
        btn_over= (Button) findViewById(R.id.btn_over);
        btn_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onexit();
            }
        });
    }
    /**
     * Back is routed to onexit, so it opens CallServiceActivity instead of just closing this
     * screen.
     */
    @Override
    public void onBackPressed() {
        onexit();
    }

    /**
     * Sends the extra paysucess with that same string as its value, then finishes, so back from
     * the next screen skips this one.
     */
    private void onexit() {
        Intent intent = new Intent(ShangSuccessActivity.this, CallServiceActivity.class);
        intent.putExtra("paysucess","paysucess");
        startActivity(intent);
        ShangSuccessActivity.this.finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the pushActivity call in initView.
        ActivityStack.getInstance().popActivity(this);
    }
}
