/*
 * Edits or deletes one saved guest, whose id, name, sex and phone arrive as intent extras. init
 * fills the form and builds a Customer copy for the local CustomerDao. It then wires three
 * actions: delete behind a confirm dialog, save behind two name checks plus the Validator, and a
 * gender group that keeps sex current. Both requests send the intent's id, and the replies come to
 * result under key 404 for modify and 403 for delete. The local store is updated and the screen
 * closed only after a status-0 reply whose header is OK.
 */
package com.caldelix.mangrove.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.db.dao.CustomerDao;
import com.caldelix.mangrove.db.model.Customer;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.annotation.NotProguard;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.verification.Rule;
import com.caldelix.mangrovetreelibray.ioc.verification.Validator;

/**
 * 常用住客信息修改
 */
@InLayer(value = R.layout.change_person_activity, parent = R.id.center_common, isTitle = true)
public class ChangePersonActivity extends CommonActivity implements Validator.ValidationListener {
    @InView(R.id.et_lodger_name)
    EditText et_lodger_name;
    @InView(R.id.et_lodger_number)
    EditText et_lodger_number;
    @InView(R.id.rg_gender)
    RadioGroup rg_gender;
    @InView(R.id.rb_lodger_boy)
    RadioButton rb_lodger_boy;
    @InView(R.id.rb_lodger_girl)
    RadioButton rb_lodger_girl;
    /**
     * 保存
     */
    @InView(R.id.bt_save_button)
    Button bt_save_button;

    /**
     * Values from the intent; after that, sex is kept current by the gender group and is what
     * modifyCustomer sends.
     */
    String name;
    String id;
    String sex;
    String phone;

    /**
     * customer mirrors the record in the local store; it is updated and saved after a modify and
     * removed after a delete.
     */
    Customer customer;
    CustomerDao customerDao;

    @NotProguard
    Validator validator;


    @Init
    private void init() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        sex = intent.getStringExtra("sex");
        phone = intent.getStringExtra("phone");

        customerDao = new CustomerDao();
        customer = new Customer();
        customer.setName(name);
        customer.setId(id);
        customer.setSex(sex);
        customer.setPhone(phone);

        et_lodger_name.setText(name);
        et_lodger_number.setText(phone);
        // The intent must carry sex, since equals is called on it. "1" checks the male button, "0"
        // the female one, and any other value leaves both unchecked.
        if (sex.equals("1")) {
            rb_lodger_boy.setChecked(true);
        } else if (sex.equals("0")) {
            rb_lodger_girl.setChecked(true);
        }

        // btn_right comes from CommonActivity; here it becomes the delete action.
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("删除");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirm("确定要删除该入住人信息？", true, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The request is sent before the dialog closes; the local record is only
                        // removed once the reply arrives.
                        delCustomer();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
            }
        });

        // One Validator is built up front and reused by every save tap.
        validator = new Validator(this);
        validator.setValidationListener(this);
        bt_save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank or whitespace-only name, or a name over 30 characters, is rejected in a
                // dialog before the Validator runs. The length check counts untrimmed text, so 29
                // letters plus two spaces make 31 and fail.
                if (TextUtils.isEmpty(et_lodger_name.getText().toString().trim())) {
                    showMessage("姓名不能为空", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });
                } else if (et_lodger_name.getText().length() > 30) {
                    showMessage("姓名不能超过30个字", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });
                } else {
                    validator.validate();
                }
            }
        });


        rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The id is read back from the group; an id other than the two buttons leaves sex
                // as it was.
                switch (rg_gender.getCheckedRadioButtonId()) {
                    case R.id.rb_lodger_boy:
                        sex = "1";
                        break;
                    case R.id.rb_lodger_girl:
                        sex = "0";
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 修改常用住客提交修改
     */
    private void modifyCustomer() {
        // Name and phone are sent untrimmed, as typed; the id is always the one from the intent.
        JsonObject paramsJ = new JsonObject();
        paramsJ.addProperty("id", id);
        paramsJ.addProperty("name", et_lodger_name.getText().toString());
        paramsJ.addProperty("sex", sex);
        paramsJ.addProperty("phone", et_lodger_number.getText().toString());
        MangrovetreeApplication.instance.http.createProxy(this).modifyCustomer(paramsJ.toString());

    }

    /**
     * 删除常用住客
     */
    private void delCustomer() {
        JsonObject paramsJ = new JsonObject();
        paramsJ.addProperty("id", id);
        MangrovetreeApplication.instance.http.createProxy(this).delCustomer(paramsJ.toString());
    }


    @InHttp({404, 403})
    public void result(ResponseEntity entity) {
        if (entity.getStatus() == 0 && !"OK".equals(entity.getHeaders().get("mymhotel-status"))) {
            // The server refused: the text of its "code|text" message is shown and nothing is saved.
            Toast.makeText(this, CommonUtils.messageText(entity.getHeaders().get("mymhotel-message")), Toast.LENGTH_SHORT).show();
        } else if (entity.getStatus() == 0) {
            // Reached only with status 0 and an OK header; the key tells which request answered.
            switch (entity.getKey()) {
                case 404:
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                    // Joining to an empty string turns the editable text into a String.
                    customer.setName(""+et_lodger_name.getText());
                    customer.setPhone(""+et_lodger_number.getText());
                    customer.setSex(sex);
                    customerDao.save(customer);
                    finish();
                    break;
                case 403:
                    // The stored row is looked up through customer and deleted, and count is how
                    // many rows went. The toast and RESULT_OK come only when count is above zero,
                    // but the screen closes either way.
                    int count = customerDao.delete(customerDao.findById(customer));
                    Ioc.getIoc().getLogger().debug("customerDao del count " + count);
                    if (count > 0) {
                        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                        customerDao.delete(customer);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    finish();
                    break;
                default:
                    break;
            }
        } else if (entity.getStatus() == 1) {
            // Status 1 is a system error; any other status shows nothing.
            Toast.makeText(this, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        modifyCustomer();
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        Toast.makeText(this, rule.getFailureMessage(), Toast.LENGTH_SHORT).show();
    }
}
