/*
 * Screen shown after a successful payment. After three seconds, on back press or on the toolbar
 * arrow, it opens the order list and finishes. A CountDownTimer started in initView and cancelled
 * in onDestroy drives the automatic exit.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;

/**
 * 支付成功的页面
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_pay_sucess)
public class PaySuccessActivity extends CommonActivity {
    private String wherefrom;

    @Init
    protected void initView() {
        // The timer is created with the object, so it already exists when this @Init method runs.
        timer.start();
        ActivityStack.getInstance().pushActivity(this);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        Toast.makeText(this,"3s后自动跳转到订单列表页", Toast.LENGTH_SHORT).show();

    }

    /**
     * A 3000 ms countdown with 1000 ms ticks. Ticks are ignored, and only onFinish acts.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            exit();
        }
    };

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Back press, the toolbar arrow and the timer all end here, so each leads to OrderActivity.
     */
    private void exit() {
        Intent intent = new Intent(this, OrderActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so a screen already left through back cannot open OrderActivity a
        // second time.
        timer.cancel();
        ActivityStack.getInstance().popActivity(this);
    }

}
