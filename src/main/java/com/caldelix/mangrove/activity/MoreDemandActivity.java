/*
 * Edits the free-text extra request for a booking. init tints the title for type 1 and adds a
 * length counter. It refills the field from MapVo and makes the right title button save the
 * trimmed text to MapVo and return it as the "more" extra with RESULT_OK.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;

/**
 * 更多需求：入住填写页面的备注。文字以 "more" 返回给调用页面，并存在 MapVo 的 "more" 中，
 * 再次打开时回显；调用页面去支付前将其清除
 */
@InLayer(value = R.layout.activity_more_demand, parent = R.id.center_common, isTitle = true)
public class MoreDemandActivity extends CommonActivity {

    @InView(R.id.et_more_demand)
    EditText et_more_demand;
    @InView(R.id.tv_more_demand_count)
    TextView tv_more_demand_count;

    @Init
    private void init() {
        // type 1 comes from the V客会 booking, whose screens use the V title colour.
        if (getIntent().getIntExtra("type", 0) == 1) {
            setTitleBg(R.color.v_title_bg);
        }
        et_more_demand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The 200 is only shown here; nothing in this class shortens longer text.
                tv_more_demand_count.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is attached before this setText, so the refilled text also updates the
        // counter.
        if (MapVo.get("more") != null) {
            et_more_demand.setText(MapVo.get("more").toString());
            // This places the cursor after the refilled text.
            et_more_demand.setSelection(et_more_demand.getText().length());
        }
        // btn_right is set up by CommonActivity's common frame, which this class gets through
        // @InLayer.
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("完成");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String more = et_more_demand.getText().toString().trim();
                MapVo.put("more", more);
                Intent data = new Intent();
                data.putExtra("more", more);
                // Leaving by back instead sends no result and leaves MapVo's "more" unchanged.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
