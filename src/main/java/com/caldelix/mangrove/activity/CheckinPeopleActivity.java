/*
 * Lets the user pick one or more check-in guests from locally stored customers and add a new guest
 * by name. init reads the "type", "position" and "roomCount" extras and loads customers from
 * CustomerDao. If none are stored, it asks the server for the list. initList then binds the
 * customers to a list view whose choice mode follows roomCount. The selection is shared with other
 * screens through the static MapVo entry "selectCustomer": it is written when "完成" is pressed (or
 * pre-filled with the first row) and removed when the user backs out. Server replies for adding
 * (402) and listing (401) arrive in result, which refreshes the DAO, the adapter and the done
 * button's enabled state.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.CustomerListItemAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.db.dao.CustomerDao;
import com.caldelix.mangrove.db.model.Customer;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.util.CommonUtils;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;
import com.caldelix.mangrovetreelibray.ioc.verification.Rule;
import com.caldelix.mangrovetreelibray.ioc.verification.Validator;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Required;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.TextRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@InLayer(parent = R.id.center_common, value = R.layout.activity_checkin_people)
public class CheckinPeopleActivity extends CommonActivity implements Validator.ValidationListener {


    /**
     * Request code checked in onActivityResult; a RESULT_OK with this code reloads customers from
     * the DAO and restores the row index the editor sent back.
     */
    public static int REQUEST_UPDATA_CUMTOMER = 102;

    @InView
    public Button btn_right;

    @InView
    private TextView tv_customer;

    @InView
    private Button btn_add;

    /**
     * The Validator checks these rules in their order values: first non-empty, then 2 to 50
     * characters; the first failure's message is shown by onValidationFailed.
     */
    @InView
    @Required(order = 1, message = "请输入入住人信息")
    @TextRule(order = 2, minLength = 2, maxLength = 50, message = "请输入正确的入住人信息")
    private EditText ed_customer_name;

    @InView
    private ListView lv_peoples;

    Validator validator;

    private List<Customer> list;

    private CustomerDao customerDao;

    /**
     * Row index passed in under "position"; -1 when the caller gave none.
     */
    private int position = -1;

    /**
     * Maximum number of guests that may be selected, taken from "roomCount"; 1 means single
     * choice.
     */
    private int maxSelectCount = 1;

    private Customer selectCustomer;

    /**
     * A value of 1 switches the toolbar colour; the value is also passed to the adapter.
     */
    int type = 0;

    @Init
    private void init() {

        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            //set toobar color
            setTitleBg(R.color.v_title_bg);
        }
        // Registered on the shared ActivityStack and removed again in onDestroy.
        ActivityStack.getInstance().pushActivity(this);

        // The done button stays disabled until at least one customer is known; it is re-enabled
        // here, in result and in onActivityResult.
        btn_right.setEnabled(false);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("完成");

        position = getIntent().getIntExtra("position", -1);
        maxSelectCount = getIntent().getIntExtra("roomCount", 1);

        list = new ArrayList<>();
        customerDao = new CustomerDao();
        // Stored customers are used first; the server is asked only when the DAO returns null or
        // an empty list.
        list = customerDao.findAll();

        if (list != null && list.size() != 0) {
            btn_right.setEnabled(true);
        } else {
            btn_right.setEnabled(false);
            // The reply is handled by result under key 401.
            getCustomerList();
        }

        /**
         * Toolbar左键监听事件
         */
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toolbar back drops the shared selection so the next screen does not receive it,
                // unlike "完成", which stores it.
                MapVo.remove("selectCustomer");
                finish();
            }
        });

        // Must run after list is loaded, since initList hands that list to the adapter.
        initList();

        ed_customer_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The add button is shown only while the name field has text; INVISIBLE keeps its
                // layout space when hidden.
                if (s.length() != 0) {

                    btn_add.setVisibility(View.VISIBLE);
                } else {

                    btn_add.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    private CustomerListItemAdapter adapter;

    private void initList() {
        adapter = new CustomerListItemAdapter(lv_peoples, list, type);
        adapter.setMaxSelectCount(maxSelectCount);
        adapter.setData(list);
        // Shows the tv_customer label whenever the adapter reports a non-empty list and hides it
        // otherwise.
        adapter.setListener(new CustomerListItemAdapter.OnDataChangeListener() {
            @Override
            public void onDataChage(List l) {
                if (l != null && l.size() > 0) {
                    tv_customer.setVisibility(View.VISIBLE);
                } else {
                    tv_customer.setVisibility(View.GONE);
                }
            }
        });

        // A roomCount of 1 allows one checked row; any other value allows several.
        if (maxSelectCount == 1) {
            lv_peoples.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            lv_peoples.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        lv_peoples.setAdapter(adapter);

        // For single choice with no stored selection, row 0 is checked and its selection is stored
        // at once, so MapVo holds a guest even if the user never taps. Otherwise any stored
        // selection is checked again.
        if (list.size() > 0 && maxSelectCount == 1 && MapVo.get("selectCustomer") == null) {
            lv_peoples.setItemChecked(0, true);
            adapter.notifyDataSetChanged();
            MapVo.put("selectCustomer", adapter.getSelectObject());
        } else {
            setSelectCustomer();
        }

        lv_peoples.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For multiple choice, when the adapter already counts at least maxSelectCount
                // selections and the tapped row ended up checked, the row at
                // adapter.getLastposition() is unchecked to keep within the limit.
                adapter.notifyDataSetChanged();
                if (maxSelectCount > 1) {

                    if (adapter.getSelectListCount() >= maxSelectCount) {
                        if (lv_peoples.isItemChecked(position)) {
                            lv_peoples.setItemChecked(adapter.getLastposition(), false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void setSelectCustomer() {

        // The stored selection is a HashMap whose keys are row indexes held as strings; each key's
        // row is checked in the list, and nothing happens when no selection is stored.
        HashMap selectMap = (HashMap) MapVo.get("selectCustomer");
        if (selectMap != null) {

            int i = 0;
            Iterator iter = selectMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                // For example, a key "2" checks row 2; a key that is not a number makes
                // Integer.valueOf throw.
                lv_peoples.setItemChecked(Integer.valueOf(key), true);
                i++;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @InListener(ids = {R.id.btn_right, R.id.btn_add}, listeners = OnClick.class)
    private void click(View v) {

        switch (v.getId()) {

            case R.id.btn_add:
                // A new Validator is built on each tap; its outcome arrives through
                // onValidationSucceeded or onValidationFailed.
                validator = new Validator(this);
                validator.setValidationListener(this);
                validator.validate();
                break;

            case R.id.btn_right:
                Intent intent = new Intent();
                // The result intent carries no extras; the chosen guests travel to the caller
                // through MapVo instead.
                setResult(RESULT_OK, intent);
                MapVo.put("selectCustomer", adapter.getSelectObject());
                finish();
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {

        addCustomer();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {

        CommonUtils.showToast(failedView, failedRule.getFailureMessage(), this);
    }

    /**
     * 添加入住人
     */
    private void addCustomer() {

        // The progress dialog is closed in result when the reply arrives.
        showProDialo();
        JsonObject json = new JsonObject();
        json.addProperty("name", ed_customer_name.getText() + "");
        // Sex is fixed to "0" and phone left empty; only the name comes from the screen.
        json.addProperty("sex", "0");
        json.addProperty("phone", "");

        // The reply is handled in result under case 402.
        MangrovetreeApplication.instance.http.createProxy(this).addCustomer(json.toString());
    }

    private void getCustomerList() {

        showProDialo();
        JsonObject json = new JsonObject();

        // Sends an empty JSON object; the reply is handled in result under case 401.
        MangrovetreeApplication.instance.http.createProxy(this).customerArray(json.toString());

    }

    /**
     * 请求 回调
     *
     * @param response
     */
    @InHttp({402, 401})
    private void result(ResponseEntity response) {

        // The dialog is closed before any checks, so it also closes for replies that are otherwise
        // ignored.
        dismissProDialog();

        // Only replies whose status is not 1 are processed; a status of 1 only closes the dialog.
        if (response.getStatus() != 1) {
            HashMap errorMap = (HashMap) Handler_Json.jsonToMap(response.getContentAsString());

            // The body is read as a map: a missing or empty errCode counts as success, and
            // anything else shows errMessage in a toast.
            if (errorMap.get("errCode") == null || "".equals(errorMap.get("errCode"))) {
                switch (response.getKey()) {

                    /**
                     * 添加入住人
                     */
                    case 402:

                        // The reply body is the stored Customer. It is marked checked, saved, and
                        // the whole list is reloaded from the DAO. Adapter index 0 is then
                        // selected and the name field cleared, which also hides the add button
                        // through the text watcher.
                        Customer customer = new Gson().fromJson(response.getContentAsString(), Customer.class);
                        customer.setCheck(true);
                        customerDao.save(customer);
                        list = customerDao.findAll();
                        adapter.setData(list);
                        adapter.setSelectIndex(0);
                        ed_customer_name.setText("");
                        break;


                    /**
                     * 获取 可入住 人
                     */

                    case 401:
                        // The value under "list" is turned into a string and parsed as a Customer
                        // list, then saved so the next visit reads it from the DAO.
                        String jsonString = "" + Handler_Json.getValue("list", response.getContentAsString());
                        list = new Gson().fromJson(jsonString, new TypeToken<List<Customer>>() {
                        }.getType());

                        customerDao.saveAll(list);

                        adapter.setData(list);
                        break;

                }

                // After either reply, the done button is enabled only while the adapter holds
                // rows.
                if (adapter.getCount() > 0) {
                    btn_right.setEnabled(true);
                } else {
                    btn_right.setEnabled(false);
                }

            } else {

                Toast.makeText(CheckinPeopleActivity.this, "" + errorMap.get("errMessage"), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list is reloaded from the DAO because the editor saved or deleted a row there. The
        // editor's "position" extra is set as the selection before the new data is handed to the
        // adapter.
        if (requestCode == REQUEST_UPDATA_CUMTOMER && resultCode == RESULT_OK) {
            // 更新成功

            list = customerDao.findAll();
            selectCustomer = null;
            if (data != null) {
                int _position = data.getIntExtra("position", -1);
                adapter.setSelectIndex(_position);
            }
            adapter.setData(list);

            if (adapter.getCount() > 0) {
                btn_right.setEnabled(true);
            } else {
                btn_right.setEnabled(false);
            }
        }

        // Logged for every result, whatever its request code or outcome.
        Ioc.getIoc().getLogger().info("onActivityResult 更新成功");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The hardware back button also clears the shared selection, matching the toolbar back
        // arrow.
        MapVo.remove("selectCustomer");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }

}
