/*
 * Shows the hotel room the user is bound to and lets them unbind it. init reads the hotel name,
 * room code, id number and customer id from the launching Intent, fills the views, and masks the
 * id number. Pressing the unbind button opens a confirm dialog. Confirming sends an unbind request
 * carrying customerId through the application's HTTP proxy. result, marked @InHttp(109), reads the
 * reply and either closes the screen or shows a toast.
 */
package com.caldelix.mangrove.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.HashMap;

@InLayer(isTitle = true,value = R.layout.activity_unbundle, parent = R.id.center_common)
public class UnbundleActivity extends CommonActivity {
    @InView(R.id.tv_hotel_name)
    TextView tv_hotel_name;
    @InView(R.id.tv_home_number)
    TextView tv_home_number;
    @InView(R.id.tv_id_number)
    TextView tv_id_number;
    @InView(R.id.bt_unbundle)
    Button bt_unbundle;
    private String hotelName;
    private String roomCode;
    private String idNo;
    /**
     * Holds the masked form of idNo that is displayed, kept apart from the raw value.
     */
    private String idno;
    private String hotelCode;
    private String customerId;
    @Init
    private void init() {
        Intent intent = getIntent();
        hotelName = intent.getStringExtra("hotelName");
        roomCode = intent.getStringExtra("roomCode");
        idNo = intent.getStringExtra("idNo");
        hotelCode = intent.getStringExtra("hotelCode");
        customerId = intent.getStringExtra("customerId");
        // A null or empty id number yields an empty string. Otherwise "110101199001011234" becomes
        // "1234", and Math.max keeps an id shorter than four characters whole, so "12" stays "12".
        if(idNo!=null && !"".equals(idNo)){
            // only the last four characters of the id number are shown
            idno = idNo.substring(Math.max(0, idNo.length()-4),idNo.length());
        }else{
            idno = "";
        }
        tv_hotel_name.setText(hotelName);
        tv_home_number.setText(roomCode);
        tv_id_number.setText(idno);
        bt_unbundle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm("解绑后将无法正常使用呼叫管家功能，请确认是否解绑？", true,new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The request is started before the dialog closes, and the dialog closes
                        // whatever the later response is.
                        unBinding();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
            }
        });
   }
    @Override
    public void showConfirm(String contentText,boolean showCancelButton,final SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
        // Any dialog still showing is dismissed first, because assigning a new one to pDialog
        // would otherwise leave the old one on screen with no reference to it.
        if(pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        pDialog
                .setTitleText("温馨提示")
                .setContentText(contentText)
                .setCancelText("取消")
                .setConfirmText("确定")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .showCancelButton(showCancelButton)
                .setConfirmClickListener(onSweetClickListener)
                .show();
    }
    private void unBinding(){
        JsonObject callObj  = new JsonObject();
        // customerId is the only field in the request body.
        callObj.addProperty("customerId",customerId);
        MangrovetreeApplication.instance.http.createProxy(this).unBinding(callObj.toString());
    }

    @InHttp(109)
    public  void result(ResponseEntity r){
        r.getHeaders();
        String result = r.getContentAsString();
        // The cast relies on jsonToMap returning a HashMap for this body.
        HashMap<String,Object> resultMap = ((HashMap<String,Object>)Handler_Json.jsonToMap(result));
        // errCode is checked first, so EBCALL001 takes precedence even when retOk would mean
        // success.
        if(resultMap.get("errCode")!=null&&"EBCALL001".equals(resultMap.get("errCode"))){
            // error code EBCALL001: nothing is shown
        }else if(resultMap.get("retOk")!=null&&"0".equals(resultMap.get("retOk").toString())){
            // Success requires the string form of retOk to equal "0". finish then closes this
            // screen.
            Toast.makeText(this,"解绑成功",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            // Any other reply, including one with no retOk, shows the still-in-use message and
            // keeps the screen open.
            Toast.makeText(this,"您正在使用呼叫管家，请稍后再试",Toast.LENGTH_SHORT).show();
        }
    }
}
