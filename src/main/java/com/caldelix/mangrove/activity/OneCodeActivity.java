/*
 * Shows the "token" extra enlarged: as digits in groups of four and as a bar code as wide as the
 * screen. Tapping the bar code closes the screen.
 */
package com.caldelix.mangrove.activity;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.util.EncodingHandler;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;

/**
 * 付款码放大：DimensionCodeActivity 当前的付款 token 以大条形码和数字显示，点击返回
 */
@InLayer(value = R.layout.activity_one_code, parent = R.id.center_common, isTitle = true)
public class OneCodeActivity extends CommonActivity {

    @InView(R.id.iv_one_code)
    ImageView iv_one_code;
    @InView(R.id.tv_one_code)
    TextView tv_one_code;

    @Init
    private void init() {
        String token = getIntent().getStringExtra("token");
        // The pay screen passes null until its first code has arrived.
        if (TextUtils.isEmpty(token)) {
            tv_one_code.setText("付款码生成中，请稍后");
            return;
        }
        // Digits in groups of four, as printed under a bar code.
        tv_one_code.setText(token.replaceAll("(.{4})(?!$)", "$1 "));
        // The bar code is as wide as the screen and a third as tall; a 1080-pixel-wide screen
        // gives 1080 by 360.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        try {
            iv_one_code.setImageBitmap(EncodingHandler.createBarCode(token, dm.widthPixels, dm.widthPixels / 3));
        } catch (Exception e) {
            // If the encoder rejects the token, the image stays empty and only the grouped digits
            // are shown, with a long toast.
            e.printStackTrace();
            Toast.makeText(this, "输入的内容条形码不支持！", Toast.LENGTH_LONG).show();
        }
    }

    @InListener(ids = {R.id.iv_one_code}, listeners = OnClick.class)
    private void click(View v) {
        finish();
    }
}
