/*
 * Collects star ratings and a written review for one order, and posts them when the title bar's
 * right button is tapped. init reads the order code and type from the launching intent and picks
 * which rating block is visible. It also wires the publish button and the text watcher. The
 * publish click copies every rating bar into the float fields, then calls orderComment, which
 * packs those fields and the review text into one JSON body for the request. The reply arrives in
 * result.
 */
package com.caldelix.mangrove.setting;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

/**
 * com.caldelix.mangrove.setting
 *
 */
@InLayer(value = R.layout.activity_evaluate,parent = R.id.center_common,isTitle = true)
public class EvaluateActivity extends CommonActivity {
    /**
     * Snapshots of the rating bars, filled on each publish click. Until the first click they hold
     * 0, and after that they hold the previous click's values.
     */
    float answer_description,cost_performance,service,environment,comfort_level,allEvaluate;
    @InView(R.id.rat_answer_description)
    RatingBar rat_answer_description;//回答描述
    @InView(R.id.rat_cost_performance)
    RatingBar rat_cost_performance;//性价比
    @InView(R.id.rat_service)
    RatingBar rat_service;//客房服务
    /**
     * Both come from the launching intent and are null when the extra is missing. orderType also
     * chooses which rating block is shown.
     */
    String orderType, orderCode;
    @InView(R.id.rat_environment)
    RatingBar rat_environment;//环境
    @InView(R.id.rat_comfort_level)
    RatingBar rat_comfort_level;//舒适程度
    @InView(R.id.rat_comprehensive_evaluation)
    RatingBar rat_comprehensive_evaluation;//综合评价
    @InView(R.id.et_evaluate_text)
    EditText et_evaluate_text;//评价内容
    @InView(R.id.ll_standard_room)
    LinearLayout ll_standard_room;// 标准酒店的
    @InView(R.id.ll_standard_no_room)
    LinearLayout ll_standard_no_room;// 非标准酒店的
    @InView(R.id.tv_word_count)
    TextView tv_word_count;// 字数统计

    @Init
    private void init(){
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("发布");
        Intent intent = getIntent();
        orderType = intent.getStringExtra("orderType");
        orderCode = intent.getStringExtra("orderCode");
        // Type "3" shows the standard-room block and "4" shows the other one. Any other value,
        // including null, leaves both blocks as the layout defines them.
        if ("3".equals(orderType)) { // 标准酒店
            ll_standard_room.setVisibility(View.VISIBLE);
            ll_standard_no_room.setVisibility(View.GONE);
        } else if ("4".equals(orderType)){ // 非标准酒店
            ll_standard_room.setVisibility(View.GONE);
            ll_standard_no_room.setVisibility(View.VISIBLE);
        }
        // The ratings must be copied before orderComment runs, because that method reads the
        // fields and not the rating bars.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发布
                answer_description = rat_answer_description.getRating();
                cost_performance = rat_cost_performance.getRating();
                service = rat_service.getRating();
                environment = rat_environment.getRating();
                comfort_level = rat_comfort_level.getRating();
                allEvaluate = rat_comprehensive_evaluation.getRating();
                //调用发布接口
                orderComment();
                System.out.println("星星"+answer_description+"星星a"+cost_performance+"星星b"+service
                    +"星星c"+environment+"星星d"+comfort_level);
            }
        });

        et_evaluate_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live length against 200; for example, 57 characters give "57/200". At
                // exactly 200 the counter text is replaced by the limit notice.
                tv_word_count.setText(s.length() + "/200");
                if (s.length() == 200) {
                    tv_word_count.setText("最多可输入200个字");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only the last character is tested, and only when the text has at least two
                // characters. The check on restrictSize being above 0 also keeps s.length() - 2
                // from going negative. A character above U+FFFF arrives as two chars, and its
                // trailing half lies in 0xDC00–0xDFFF, which fails isEmojiCharacter. In that case
                // delete removes both halves; for example, "ab" plus such a character has length
                // 4, and chars 2 and 3 are removed.
                int restrictSize = s.length() - 1;
                if (restrictSize > 0 && !isEmojiCharacter(s.charAt(restrictSize))) {
                    et_evaluate_text.getText().delete(s.length() - 2,s.length());
                    Toast.makeText(EvaluateActivity.this,"不支持输入表情符号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 判断是否为非表情字符（允许输入的字符返回true）
     */
    private static boolean isEmojiCharacter(char codePoint){
        // Returns true for 0x0, tab, line feed, carriage return, and the ranges 0x20–0xD7FF and
        // 0xE000–0xFFFD. It returns false for the other control chars, for surrogate halves
        // 0xD800–0xDFFF, and for 0xFFFE–0xFFFF.
        return (codePoint == 0x0) || (codePoint == 0x9) ||
                (codePoint == 0xA) || (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
    /**
     * 订单评论
     */
    private void orderComment(){
        // Ratings go in as JSON numbers, so 3.5 stars is sent as 3.5. The review text is sent as
        // typed, even when empty.
        JsonObject obj = new JsonObject();
        obj.addProperty("orderCode",orderCode);//订单号
        obj.addProperty("orderType",orderType);// 订单类型
        obj.addProperty("costPerfomance",cost_performance);//性价比
        obj.addProperty("service",service);//服务
        obj.addProperty("environment",environment);//环境
        obj.addProperty("comfortable",comfort_level);//舒适程度
        obj.addProperty("remark",et_evaluate_text.getText().toString());//备注
        obj.addProperty("allEvaluate",allEvaluate);//总体评价
        obj.addProperty("description",answer_description);//回答描述
        MangrovetreeApplication.instance.http.createProxy(this).orderComment(obj.toString());
    }

    /**
     * Receives the reply to the comment request. A status of 1 is tested but leads to no action,
     * and other statuses are not handled either.
     */
    @InHttp(22)
    public void result(ResponseEntity r) {
        if (r.getStatus() == 1) {
        }
    }
}
