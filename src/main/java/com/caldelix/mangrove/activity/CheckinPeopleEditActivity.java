/*
 * Edits or deletes one stored check-in guest passed in as JSON. init decodes the "json" extra into
 * customer and shows its name. The submit button validates the name and sends a modify request;
 * the "删除" menu item asks for confirmation before sending a delete request. Both replies come to
 * result, which changes or removes the local CustomerDao row and finishes with RESULT_OK. A
 * successful edit also returns "position" so the caller can select that row again.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.db.dao.CustomerDao;
import com.caldelix.mangrove.db.model.Customer;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.view.ClearEditText;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.util.CommonUtils;
import com.caldelix.mangrovetreelibray.ioc.verification.Rule;
import com.caldelix.mangrovetreelibray.ioc.verification.Validator;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Required;

@InLayer(parent = R.id.center_common, value = R.layout.activity_edit_checkin_people)
public class CheckinPeopleEditActivity extends CommonActivity implements Validator.ValidationListener {

    /**
     * Only a non-empty check applies here; there is no length rule.
     */
    @InView
    @Required(order = 1, message = "请输入入住人信息")
    private ClearEditText ed_customer_name;

    @InView
    private LinearLayout linearLayout4;

    Validator validator;
    CustomerDao customerDao;
    Customer customer;

    /**
     * Row index from the caller, sent back unchanged after a successful edit.
     */
    int position;

    @Init
    private void init() {

        // A type of 1 switches the toolbar colour.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            //set toobar color
            setTitleBg(R.color.v_title_bg);
        }
        ActivityStack.getInstance().pushActivity(this);

        customerDao = new CustomerDao();
        customer = new Customer();
        String json = getIntent().getStringExtra("json");

        position = getIntent().getIntExtra("position", -1);

        // The "json" extra must decode to a Customer, because its name is read right away and its
        // id, sex and phone are reused in later requests.
        customer = new Gson().fromJson(json, Customer.class);
        ed_customer_name.setText(customer.getName());

    }

    @InListener(ids = {R.id.btn_submit}, listeners = OnClick.class)
    public void click(View v) {
        switch (v.getId()) {

            case R.id.btn_submit:

                // A fresh Validator per tap; a pass calls updateCustomer through
                // onValidationSucceeded.
                validator = new Validator(this);
                validator.setValidationListener(this);
                validator.validate();

                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The label is sized at 18 density-independent pixels across its whole length.
        SpannableString ss = new SpannableString("删除");
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // onPrepareOptionsMenu runs each time the menu is prepared, so item 0 is removed before it
        // is added again; without this the delete entry would repeat.
        menu.removeItem(0);
        menu.add(Menu.NONE, 0, 0, ss).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Item 0 is the delete entry; delCustomer runs only after the user confirms the
            // dialog.
            case 0:
                showConfirm("确定要删除入住人信息？", true, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        delCustomer();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateCustomer() {

        showProDialo();
        JsonObject json = new JsonObject();
        // The id is sent as a string; sex and phone are copied unchanged, so only the name can
        // change.
        json.addProperty("id", customer.getId() + "");
        json.addProperty("name", ed_customer_name.getText() + "");
        json.addProperty("sex", customer.getSex());
        json.addProperty("phone", customer.getPhone());

        MangrovetreeApplication.instance.http.createProxy(this).modifyCustomer(json.toString());
    }

    private void delCustomer() {

        showProDialo();
        JsonObject json = new JsonObject();
        // Deletion needs only the id; the reply comes to result under case 403.
        json.addProperty("id", customer.getId() + "");


        MangrovetreeApplication.instance.http.createProxy(this).delCustomer(json.toString());
    }

    /**
     * 请求 回调
     *
     * @param response
     */
    @InHttp({404, 403})
    private void result(ResponseEntity response) {

        dismissProDialog();

        if (response.getStatus() == 0 && !"OK".equals(response.getHeaders().get("mymhotel-status"))) {
            // The server refused: the text of its "code|text" message is shown and nothing is changed.
            Toast.makeText(this, com.caldelix.mangrove.util.CommonUtils.messageText(response.getHeaders().get("mymhotel-message")), Toast.LENGTH_SHORT).show();
        } else if (response.getStatus() != 1) {

            // Reached for any status other than 1 that passed the header check, including status 0
            // with an "OK" header.
            switch (response.getKey()) {

                /**
                 * 入住人 删除成功
                 */
                case 403:

                    // delete returns the number of rows removed; the toast, result and finish
                    // happen only when it is above 0, so the screen stays open when nothing was
                    // removed.
                    int count = customerDao.delete(customer);

                    Ioc.getIoc().getLogger().debug("customerDao del count " + count);
                    if (count > 0) {
                        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                        customerDao.delete(customer);
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;

                /**
                 * 入住人 信息修改成功
                 */
                case 404:
                    // The local copy takes the new name only after the server has accepted the
                    // change.
                    customer.setName(ed_customer_name.getText() + "");
                    customerDao.save(customer);

                    Intent intent = new Intent();  //自定义了一个Intent.这里定义Intent的原因是为了携带数据
                    // The caller reads this index in its onActivityResult to select the edited row
                    // again.
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();

                    break;
            }
        }

    }

    @Override
    public void onValidationSucceeded() {

        updateCustomer();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {

        // Shows the failed rule's message against the field that failed.
        CommonUtils.showToast(failedView, failedRule.getFailureMessage(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }
}
