/*
 * Side menu of the map screen: it shows the user's name, opens the account screens from its rows,
 * and logs out. On every resume it shows the known nickname or the stored account name, then asks
 * the server for user info through the library proxy. The reply arrives in userInfoResult, which
 * fills nickname, sex and openBalance. Clicks read those fields, so the name row and the
 * pay-password row depend on that reply having arrived. The logout row asks for confirmation,
 * clears the stored credentials and restarts at the login screen.
 */
package com.caldelix.mangrove.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.DimensionCodeActivity;
import com.caldelix.mangrove.activity.OrderActivity;
import com.caldelix.mangrove.activity.ShoppingOrderActivity;
import com.caldelix.mangrove.activity.VacationPlatformMainActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.login.AboutMangroveActivity;
import com.caldelix.mangrove.login.ChangeNameActivity;
import com.caldelix.mangrove.login.LoginAndRegisterFragmentActivity;
import com.caldelix.mangrove.login.SetPasswordActivity;
import com.caldelix.mangrove.setting.ChangePayPasswordActivity;
import com.caldelix.mangrove.setting.CommonInormationActivity;
import com.caldelix.mangrove.setting.InvoiceListActivity;
import com.caldelix.mangrove.setting.ManageReceivingAddressActivity;
import com.caldelix.mangrove.setting.SettingPayPasswordActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.HashMap;

/**
 * 地图首页的侧滑菜单：用户名称，以及个人资料、订单、度假平台、付款码、支付密码、常用信息、收货地址、发票和退出登录
 */
public class LeftFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_left_name;
    /**
     * Stays null until a reply carries a non-empty nickname. A later reply without one keeps the
     * earlier value.
     */
    private String nickname;
    /**
     * Overwritten by every reply that gets past the checks. It becomes null when the reply has no
     * sex key.
     */
    private String sex;
    /**
     * From getUserInfo: "0" the index account has no pay password yet, "1" it has one.
     */
    private String openBalance;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_left;
    }

    @Override
    protected void initView() {
        tv_left_name = (TextView) view.findViewById(R.id.tv_left_name);
        // Each id must exist in fragment_left, or findViewById returns null and setOnClickListener
        // throws a NullPointerException. A new menu row needs its id both in this array and as a
        // case in onClick.
        int[] ids = {R.id.tv_left_name, R.id.tv_left_order, R.id.tv_left_shopping_order, R.id.tv_left_vacation,
                R.id.tv_left_pay_code, R.id.tv_left_pay_password, R.id.tv_left_login_password, R.id.tv_left_information,
                R.id.tv_left_address, R.id.tv_left_invoice, R.id.tv_left_about, R.id.tv_left_logout};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Left empty. Loading happens in onResume instead, so it repeats every time the screen
     * returns.
     */
    @Override
    protected void getDataFromServer() {
    }

    /**
     * The menu stays attached to the map screen, so the name and the pay-password state are read
     * again each time that screen comes back (e.g. after the name was changed).
     */
    @Override
    public void onResume() {
        super.onResume();
        Object account = Handler_SharedPreferences.getValue("User", "account", 0);
        // Prefers the nickname from the last reply. Before any reply, the stored account is shown,
        // or an empty string when no account is stored.
        tv_left_name.setText(TextUtils.isEmpty(nickname) ? (account == null ? "" : account.toString()) : nickname);
        // The body "{}" carries no parameters. Key 11 routes the reply to userInfoResult.
        MangrovetreeApplication.instance.http.createProxy(this).getUserInfo("{}");
    }

    @InHttp(11)
    public void userInfoResult(ResponseEntity r) {
        // A status of 1 or an empty body leaves all three fields as they were.
        if (r.getStatus() == 1 || TextUtils.isEmpty(r.getContentAsString())) {
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
        if (map == null) {
            return;
        }
        // The concatenation turns a missing key into the text "null". That matches neither "0" nor
        // "1", so the pay-password row keeps showing the wait toast.
        openBalance = "" + map.get("openBalance");
        sex = map.get("sex") == null ? null : map.get("sex").toString();
        if (map.get("nickname") != null && !TextUtils.isEmpty(map.get("nickname").toString())) {
            nickname = map.get("nickname").toString();
            tv_left_name.setText(nickname);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_left_name:
                intent = new Intent(getActivity(), ChangeNameActivity.class);
                // The nickname to edit; none yet leaves the field empty.
                intent.putExtra("name", nickname);
                // May be null if no reply has arrived yet or the reply had no sex key.
                intent.putExtra("sex", sex);
                break;
            case R.id.tv_left_order:
                intent = new Intent(getActivity(), OrderActivity.class);
                break;
            case R.id.tv_left_shopping_order:
                intent = new Intent(getActivity(), ShoppingOrderActivity.class);
                break;
            case R.id.tv_left_vacation:
                intent = new Intent(getActivity(), VacationPlatformMainActivity.class);
                break;
            case R.id.tv_left_pay_code:
                intent = new Intent(getActivity(), DimensionCodeActivity.class);
                break;
            case R.id.tv_left_pay_password:
                // Until getUserInfo has answered the state is unknown, so nothing opens yet.
                if ("0".equals(openBalance)) {
                    intent = new Intent(getActivity(), SettingPayPasswordActivity.class);
                } else if ("1".equals(openBalance)) {
                    intent = new Intent(getActivity(), ChangePayPasswordActivity.class);
                } else {
                    Toast.makeText(getActivity(), "正在获取账户信息，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_left_login_password:
                intent = new Intent(getActivity(), SetPasswordActivity.class);
                break;
            case R.id.tv_left_information:
                intent = new Intent(getActivity(), CommonInormationActivity.class);
                break;
            case R.id.tv_left_address:
                intent = new Intent(getActivity(), ManageReceivingAddressActivity.class);
                break;
            case R.id.tv_left_invoice:
                intent = new Intent(getActivity(), InvoiceListActivity.class);
                break;
            case R.id.tv_left_about:
                intent = new Intent(getActivity(), AboutMangroveActivity.class);
                break;
            case R.id.tv_left_logout:
                // logout runs only from the dialog's confirm button, after the dialog has been
                // dismissed.
                showConfirm("温馨提示", "确定退出登录？", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        logout();
                    }
                });
                break;
            default:
                break;
        }
        // Rows that only show a toast or a dialog leave intent null, so no activity starts for
        // them.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 退出登录：清除保存的账号、密码和ticket，回到登录页面
     */
    private void logout() {
        // Only these three keys of the "User" store are removed. Other keys in that store stay.
        Handler_SharedPreferences.removeValue("User", "account");
        Handler_SharedPreferences.removeValue("User", "password");
        Handler_SharedPreferences.removeValue("User", "ticket");
        Intent intent = new Intent(getActivity(), LoginAndRegisterFragmentActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back from the
        // login screen cannot return to the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
