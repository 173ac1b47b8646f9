/*
 * Runs a screen for recharging the 指数账户 with points, charged against a holiday card the user picks
 * from a list. initView wires the card list and fires a user-info request. Each onStart reloads
 * the cards and account data, rereads the launch extras and may show a one-time success dialog.
 * Network replies come back in the @InHttp methods, which fill shared fields. openBalance decides
 * what a charge_money click does, and cardCode plus the typed amount must both be set before
 * tv_pay hands off to the payment screen.
 */
package com.caldelix.mangrove.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.ChargeAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.setting.SettingPayPasswordActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.AstrictMoney;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The annotation inflates activity_zhishucharge into the base activity's center_common container,
 * which is why the findViewById calls in initView resolve.
 */
@InLayer(value = R.layout.activity_zhishucharge, parent = R.id.center_common)
public class ZhishuchargeActivity extends CommonActivity {
    private LinearLayout order_money;
    private TextView charge_dian;
    /**
     * Holds the launching intent after onStart, but a tv_pay click overwrites it with the outgoing
     * payment intent just before this screen finishes.
     */
    private Intent intent;
    /**
     * Read from the extras, shown with a "点" suffix and forwarded unchanged to the payment screen.
     */
    private String orderIdx;
    private String payOrderNo;
    private TextView vacancies_no;
    private TextView charge_money;
    private TextView tv_pay;
    private EditText et_costam_money;
    /**
     * Holds the extras value used in the success message until a tv_pay click replaces it with the
     * typed amount.
     */
    private String rechargeIdx;
    private ListView lv_charge;
    private ChargeAdapter chargemoneyAdapter = null;
    /**
     * Starts as the adapter's empty list, then is replaced by the list in each card-list response,
     * so the adapter only sees new data through setDatas.
     */
    private List<HashMap<String, Object>> holidaycarddetail;
    /**
     * Set when a card row is clicked; while it stays empty, payment is refused.
     */
    private String cardCode;
    private String wherefrom;
    /**
     * 判断是否开通了指数账户
     */
    private String openBalance;
    /**
     * Kept in a field so the button listeners can cancel the dialog that holds them.
     */
    private AlertDialog aginDialog;

    @Init
    protected void initView() {
        // Fires early so openBalance is usually known before charge_money is tapped; until a reply
        // arrives, openBalance is null and the tap does nothing.
        getBindingInfoByTkt();
        Handler_SharedPreferences.putValue("User", "initType", "0");
        Handler_SharedPreferences.putValue("User", "initpaytag", 10);
        // Pushed here and popped in onDestroy, so the stack tracks this screen for its whole life.
        ActivityStack.getInstance().pushActivity(this);
        holidaycarddetail = new ArrayList<>();
        ((TextView) mActionBarToolbar.findViewById(R.id.toolbar_title)).setText("指数账户充值");
        charge_dian = ((TextView) findViewById(R.id.charge_dian));
        order_money = ((LinearLayout) findViewById(R.id.order_money));
        vacancies_no = ((TextView) findViewById(R.id.vacancies_no));
        charge_money = ((TextView) findViewById(R.id.charge_money));
        tv_pay = findViewById(R.id.tv_pay);

        lv_charge = ((ListView) findViewById(R.id.lv_charge));
        et_costam_money = (EditText) findViewById(R.id.et_costam_money);

        // The adapter and this activity start out sharing the same list instance.
        chargemoneyAdapter = new ChargeAdapter(holidaycarddetail, lv_charge);
        lv_charge.setAdapter(chargemoneyAdapter);
        chargemoneyAdapter.setListener(new ChargeAdapter.ListClick() {
            @Override
            public void click(HashMap map, int code) {
                // Concatenating with "" turns whatever the row map holds into a String before it
                // is stored.
                cardCode = map.get("cardCode") + "";
                Log.e("fffffffffff", "cardCode" + cardCode);
                chargemoneyAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getBindingInfoByTkt() {
        JsonObject j = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getUserInfo(j.toString());
    }

    @InHttp(11)
    public void getBindingInfoByTkt(ResponseEntity in) {
        // Status 1 is treated as a network failure; every other status is parsed as JSON.
        if (in.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> map = (HashMap<String, Object>) Handler_Json.jsonToMap(in.getContentAsString());
            // The + "" turns a missing key into the string "null", which matches neither "0" nor
            // "1" in onClick.
            openBalance = map.get("openBalance") + "";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requested on every onStart, so the card list refreshes whenever the user returns here.
        cardarray();
        AstrictMoney.limitMoneyInput(et_costam_money);
        // Cleared on each return so a previous amount is never resubmitted by accident.
        et_costam_money.setText("");

        // Extras are reread on each onStart. "showPopWindow" is removed once the success dialog
        // shows, so it shows once per recharge.
        intent = getIntent();
        if (intent != null) {
            orderIdx = intent.getStringExtra("orderIdx");
            payOrderNo = intent.getStringExtra("payOrderNo");
            charge_dian.setText(orderIdx + "点");
            String showPopWindowTag = intent.getStringExtra("showPopWindow");
            // rechargeIdx must be read before showPopWindow runs below, because the dialog message
            // uses it.
            rechargeIdx = intent.getStringExtra("rechargeIdx");
            wherefrom = intent.getStringExtra("fromlift");
            String wherefrom1 = intent.getStringExtra("fromwhere");

            // Either the "fromlift" extra or the "fromwhere" extra holding "fromlift" hides the
            // order amount row.
            if ("fromlift".equals(wherefrom)) {
                order_money.setVisibility(View.GONE);
            }

            if ("fromlift".equals(wherefrom1)) {
                order_money.setVisibility(View.GONE);
            }

            if ("showPopWindow".equals(showPopWindowTag)) {
                intent.removeExtra("showPopWindow");
                showPopWindow();
            }
            Log.e("onStart", "wherefrom" + wherefrom + "showPopWindow" + showPopWindowTag + wherefrom1);
        }
        accountInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls onRestart before onStart, so any dialog still held by the base class is
        // closed before onStart may open a new success dialog.
        dismissDialog();
        Log.e("onRestart", "wherefrom" + wherefrom + "showPopWindow");

    }

    @InListener(listeners = OnClick.class, ids = {R.id.charge_money, R.id.tv_pay})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.charge_money:
                // "0" opens the pay-password prompt, "1" opens the web view with tag 9, and any
                // other value, including "null", does nothing.
                if ("0".equals(openBalance)) {
                    aginAlert();
                }
                if ("1".equals(openBalance)) {
                    Intent intent = new Intent(ZhishuchargeActivity.this, WebViewCommonActivity.class);
                    intent.putExtra("tag", "9");
                    startActivity(intent);
                }
                break;
            case R.id.tv_pay:
                // Amount is checked before card, so a user missing both sees only the points
                // message.
                rechargeIdx = et_costam_money.getText().toString().trim();
                if (TextUtils.isEmpty(rechargeIdx)) {
                    Toast.makeText(ZhishuchargeActivity.this, "请填入点数", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(cardCode)) {
                    Toast.makeText(ZhishuchargeActivity.this, "请选择度假卡", Toast.LENGTH_SHORT).show();
                    return;
                }

                // payId 5 and the chosen card go to the payment screen; finish() removes this
                // screen, so returning to it needs a fresh launch with new extras.
                intent = new Intent(getApplicationContext(), PaymenterfaceActivity.class);
                intent.putExtra("rechargeIdx", rechargeIdx);
                intent.putExtra("orderIdx", orderIdx);
                intent.putExtra("payId", 5);
                intent.putExtra("cardNo", cardCode);
                intent.putExtra("wherefrom", wherefrom);
                Log.e("holidaycarddetail", "holidaycarddetail" + holidaycarddetail);
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * @出  参： 度假卡列表
     * @功  能： 度假卡列表
     */
    public void cardarray() {
        JsonObject j = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).cardarray(j.toString());
    }

    private void accountInfo() {
        JsonObject j = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).accountInfo(j.toString());

    }

    /**
     * @出  参： 度假卡列表
     * @功  能： 度假卡列表
     */
    @InHttp(608)
    public void cardarray(ResponseEntity in) {
        // Same status convention as the user-info reply: 1 means failure.
        if (in.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();

        } else {
            HashMap<String, Object> map = (HashMap<String, Object>) Handler_Json.jsonToMap(in.getContentAsString());
            Log.e("holidaycarddetail", "holidaycarddetail1" + map.toString());
            try {
                // If the cast below throws, the field keeps pointing at the list just cleared, so
                // the empty-list prompt below fires.
                if (holidaycarddetail != null) {
                    holidaycarddetail.clear();
                }
                holidaycarddetail = (List<HashMap<String, Object>>) map.get("holidayCardList");
                Log.e("holidaycarddetail", "holidaycarddetail2" + holidaycarddetail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a non-empty list reaches the adapter; a null or empty one leads to the confirm
            // dialog, which sends the user to the web view with tag 9 to bind a card.
            if (holidaycarddetail != null && holidaycarddetail.size() > 0) {
                chargemoneyAdapter.setDatas(holidaycarddetail);
            }

            if (holidaycarddetail == null || holidaycarddetail.size() == 0) {
                showConfirm("请先绑定度假卡再充值指数账户", true, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(ZhishuchargeActivity.this, WebViewCommonActivity.class);
                        intent.putExtra("tag", "9");
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 显示可用点数（充值点数 + revpar 点数）
     */
    @InHttp(506)
    public void result(ResponseEntity in) {
        if (in.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> map = (HashMap<String, Object>) Handler_Json.jsonToMap(in.getContentAsString());
            // Both values must arrive as numeric strings; for example, "100" and "20" add up to
            // 120.0, which displays as "120.0点" because the sum is a Double.
            String recharge = (String) map.get("rechargeIdx");
            String revpar = (String) map.get("revparIdx");
            double recharge1 = Double.valueOf(recharge);
            Double revpar1 = Double.valueOf(revpar);
            Double currentAvailable = recharge1 + revpar1;
            vacancies_no.setText(currentAvailable + "点");
        }
    }

    /**
     * 充值成功弹窗
     */
    private void showPopWindow() {
        // Assigns the base class's dialog field, which onRestart later dismisses. The dialog is
        // shown first, then its window is sized to wrap content and given dialog_chargesuc, so the
        // lookups below find that layout's views.
        dialog = new AlertDialog.Builder(this, R.style.AlertDialogBackground).create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setContentView(R.layout.dialog_chargesuc);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back cannot close it, so the affirm button is the only way out.
        dialog.setCancelable(false);
        TextView affirm = (TextView) dialog.findViewById(R.id.affirm);
        TextView mes_charge = (TextView) dialog.findViewById(R.id.mes_charge);
        mes_charge.setText("您的指数账户已成功充值" + rechargeIdx + "点");
        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ioc.getIoc().getLogger().info("点击 弹窗按钮");
                dialog.dismiss();
            }
        });
    }

    private void aginAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Non-cancelable: the user must pick a button. OK opens pay-password settings, and cancel
        // opens OrderActivity; both close the dialog afterwards.
        builder.setCancelable(false);
        aginDialog = builder.create();
        View v = LayoutInflater.from(ZhishuchargeActivity.this).inflate(R.layout.dialog_vertion, null);
        aginDialog.setView(v, 0, 0, 0, 0);
        Button over = (Button) v.findViewById(R.id.btn_cancel);
        Button ok = (Button) v.findViewById(R.id.btn_ok);
        TextView message = (TextView) v.findViewById(R.id.message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZhishuchargeActivity.this, SettingPayPasswordActivity.class));
                aginDialog.cancel();
            }
        });
        over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZhishuchargeActivity.this, OrderActivity.class));
                aginDialog.cancel();
            }
        });
        aginDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the push in initView so the stack drops this screen once it is destroyed.
        ActivityStack.getInstance().popActivity(this);
    }
}
