/*
 * Runs the startup screen, which chains permission checks, an update check, resource unpacking and
 * an automatic login before moving on to the map or the login screen. The order is: onCreate,
 * init, the permission request if any permission is missing, then checkUpdate, whose reply reaches
 * updateResult. From there the code goes to unZip, either directly or through the update dialog,
 * then to login, whose reply reaches result, and finally to startActivity. Both network replies
 * come back through methods tagged with InHttp; each tag value pairs with the request issued in
 * login or checkUpdate. Shared state is the isLogin flag, the lowVersion field, the tag flag and
 * several "User" shared-preference keys.
 */
package com.caldelix.mangrove;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetor.android.FMMapSDK;
import com.norbetor.drpeng.FMAPI;
import com.norbetor.drpeng.OutdoorMapActivity;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.common.ResourcePath;
import com.caldelix.mangrove.login.LoginAndRegisterFragmentActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog.OnSweetClickListener;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.FileUtil;
import com.caldelix.mangrove.util.PermissionsChecker;
import com.caldelix.mangrove.util.ToastUtil;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Network;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Every path out of this screen ends in finish(), so the welcome screen is never left on the back
 * stack.
 */
public class WelcomeActivity extends CommonActivity {

    /**
     * Set to true only after a successful login reply, and read by startActivity() to choose
     * between the map and the login screen.
     */
    private boolean isLogin = false;
    private static final int REQUEST_CODE = 919;//权限请求码

    /**
     * 需要进行检测的权限数组
     */
    static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS};

    /**
     * Minimum supported version code from the update reply. It stays 0 when the reply carries
     * none, so the forced-update branch in the confirm handler is then never taken.
     */
    private int lowVersion = 0;
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        try {
            init();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the installed version name, then either asks for the missing permissions or goes
     * straight to the update check. When permissions are requested, the flow resumes in
     * onRequestPermissionsResult.
     */
    protected void init() throws InterruptedException {

        PackageManager pm = getPackageManager();
        PackageInfo pInfo;
        try {
            pInfo = pm.getPackageInfo(getPackageName(), 0);
            TextView versionNumber = (TextView) findViewById(R.id.versionNumber);
            versionNumber.setText("Version " + pInfo.versionName);

            // If even one of the listed permissions is missing, all of them are requested together
            // under REQUEST_CODE.
            if (new PermissionsChecker(this).lacksPermissions(PERMISSIONS)) {
                //缺少权限时，请求权限
                requestPermissions(PERMISSIONS, REQUEST_CODE);
            } else {
                checkUpdate();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Continues the startup flow only when every requested permission was granted. A single denial
     * closes the screen, and nothing further in the chain runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("2222", " requestCode :" + requestCode);
        if (requestCode == REQUEST_CODE) { //判断请求码 REQUEST_CODE 是定义的常量
            // With six permissions requested, a result array containing one DENIED entry ends the
            // activity before checkUpdate is reached.
            for (int result : grantResults) { //遍历同意结果
                if (result == PackageManager.PERMISSION_DENIED) { //判断有没有授权
                    finish();
                    return;
                }
            }
            checkUpdate(); //权限全部授予后检查更新

        } else {
            return;
        }
    }

    /**
     * Unpacks the bundled asset archive once, depending on a stored resource version, and then
     * proceeds to login in every success path.
     */
    private void unZip() {
        // The stored value defaults to 1 when the key is absent, so the archive is unpacked only
        // when a value below 1 has been saved.
        int userVersion = (int) Handler_SharedPreferences.getValue("User", "source_version", 1);
        if (userVersion < 1) {
            // 解压资源包
            Flowable.just(1).map(new Function<Integer, Integer>() {
                @Override
                public Integer apply(@NonNull Integer integer) throws Exception {
                    // Runs on an IO thread because of subscribeOn, and the success and error
                    // consumers then run on the main thread.
                    FileUtil.unzip(WelcomeActivity.this.getAssets().open("source.zip"), ResourcePath.MAP);
                    return integer;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(@NonNull Integer unused) throws Exception {
                    // Recording version 1 makes later launches skip the unpack step and call login
                    // directly.
                    Handler_SharedPreferences.putValue("User", "source_version", new Integer(1));
                    login();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On any unpack failure, the partially written map directory is removed so
                    // that no half-extracted resources remain. The user is then told and the
                    // screen closes.
                    FileUtil.delete(ResourcePath.MAP);
                    ToastUtil.showToast(WelcomeActivity.this.getApplicationContext(), "解压资源包失败");
                    WelcomeActivity.this.finish();
                }
            });
        } else {
            // 无需解压资源包直接登录接口
            login();
        }
    }

    /**
     * Without a network connection, or without a saved account, the user is sent to the login
     * screen. Otherwise the saved credentials are posted, and the reply arrives in result.
     */
    private void login() {
        if (!Handler_Network.isNetworkConnected(this)) {
            Toast.makeText(this, "当前没有可用网络", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginAndRegisterFragmentActivity.class));
            finish();
        } else {
            String account = (String) Handler_SharedPreferences.getValue("User", "account", 0);
            String password = (String) Handler_SharedPreferences.getValue("User", "password", 0);
            // When there is no saved account, startActivity() runs with isLogin still false, which
            // opens the login screen.
            if (Handler_String.isEmpty(account)) {
                startActivity();
            } else {
                //进行登陆接口的调用,之后进行页面跳转
                JsonObject json = new JsonObject();
                json.addProperty("account", account);
                json.addProperty("password", password);
                // The request is asynchronous, and its reply is delivered to the method annotated
                // with InHttp value 0.
                MangrovetreeApplication.instance.http.createProxy(this).login(json.toString());
            }
        }
    }

    /**
     * 登录结果回调
     *
     * @param resp
     */
    @InHttp(value = 0)
    public void result(ResponseEntity resp) {
        // Status 1 marks a failed request. Any failure, or a reply without the OK status header,
        // falls back to the login screen.
        if (resp.getStatus() == 1) {
            Toast.makeText(WelcomeActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginAndRegisterFragmentActivity.class));
            finish();
        } else {
            if (resp.getContentAsString() != null && resp.getContentAsString().length() != 0) {
                HashMap<String, Object> hashMap = (HashMap<String, Object>) Handler_Json.jsonToMap(resp.getContentAsString());
                Map<String, Object> map = resp.getHeaders();
                Ioc.getIoc().getLogger().debug("ticket received");
                // Success is decided by the custom status header, not by the body alone. The body
                // supplies the ticket that is stored for later requests.
                if ("OK".equals(map.get("mymhotel-status"))) {//表示请求成功
                    Handler_SharedPreferences.putValue("User", "ticket", hashMap.get("ticket"));
                    isLogin = true;
                    startActivity();     //更新ticket后 ，开启地图跳转
                } else {
                    startActivity(new Intent(WelcomeActivity.this, LoginAndRegisterFragmentActivity.class));
                    finish();
                }
            } else {
                Toast.makeText(WelcomeActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, LoginAndRegisterFragmentActivity.class));
                finish();
            }
        }
    }

    /**
     * Chooses the next screen from isLogin. The map screen receives this class's name under
     * "map_where", so it can tell where it was opened from.
     */
    private void startActivity() {
        if (isLogin) {
            Bundle mBundle = new Bundle();
            mBundle.putString("map_where", this.getClass().getName());
            FMAPI.instance().gotoActivity(WelcomeActivity.this, OutdoorMapActivity.class, mBundle);
            finish();
        } else {
            startActivity(new Intent(this, LoginAndRegisterFragmentActivity.class));
            finish();
        }
    }

    /**
     * Initializes messaging, the map SDK and the IoC container before the first request is sent.
     * The update request goes through that container's HTTP proxy, and its reply arrives in
     * updateResult.
     */
    private void checkUpdate() {
        MangrovetreeApplication.instance.initIM();//初始化IM
        FMMapSDK.init(getApplication());
        Ioc.getIoc().init(MangrovetreeApplication.instance);
        MangrovetreeApplication.instance.http.createProxy(this).getupdate();
    }

    /**
     * Decides between unpacking and proceeding or showing the update dialog. A failed request or a
     * non-OK status still continues the startup flow through unZip.
     */
    @InHttp(value = 1000)
    public void updateResult(ResponseEntity resp) {
        Log.e("TAG", "走了//////");
        Log.e("TAG", "检测更新==" + resp.getContentAsString());
        if (resp.getStatus() == 1) {
            Toast.makeText(WelcomeActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            unZip();
        } else {
            Map<String, Object> map = resp.getHeaders();
            if ("OK".equals(map.get("mymhotel-status"))) {//表示请求成功
                HashMap<String, Object> params = (HashMap<String, Object>) Handler_Json.jsonToMap(resp.getContentAsString());
                Log.e("TAGTAGTAGTAG", "" + params.get("newVersion"));
                // Values are stored as strings built with "" + value, so a missing field is saved
                // as the text "null". This is why later checks also reject "null".
                Handler_SharedPreferences.putValue("User", "newVersion", "" + params.get("newVersion"));
                Handler_SharedPreferences.putValue("User", "updateURL", "" + params.get("updateURL"));
                Handler_SharedPreferences.putValue("User", "description", "" + params.get("description"));
                Handler_SharedPreferences.putValue("User", "lowVersion", "" + params.get("lowVersion"));
                Log.e("TAG", "lowVersion=====" + params.get("lowVersion"));
                // Example: with newVersion "40" and VERSION_CODE 39, the comparison 39.0 >= 40.0
                // fails, so the update dialog is shown. With "39" or lower, startup continues
                // through unZip.
                if (params.get("newVersion") != null && !"".equals(params.get("newVersion")) && !"null".equals(params.get("newVersion"))) {
                    float serviceVersion = Float.valueOf("" + params.get("newVersion"));
                    float localVersion = BuildConfig.VERSION_CODE;
                    if (localVersion >= serviceVersion) {
                        unZip();
                    } else {//表示老版本需要更新
                        showDialog("" + params.get("updateURL"), "" + params.get("description"), "" + params.get("lowVersion"));
                    }
                } else {
                    unZip();
                }
            } else {
                unZip();
            }
        }
    }

    /**
     * Remembers the minimum version for the confirm handler and shows the update dialog. Its
     * confirm action launches the update from updateUrl.
     */
    private void showDialog(final String updateUrl, final String description, String lowVersion) {
        if (lowVersion != null && !"".equals(lowVersion) && !"null".equals(lowVersion)) {
            this.lowVersion = Integer.parseInt(lowVersion);
        }
        showConfirm("版本更新", description, new OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                CommonUtils.startupdateApp(WelcomeActivity.this.getApplicationContext(), updateUrl);
                // Example: with lowVersion 41 and VERSION_CODE 39, the update is mandatory, so the
                // dialog stays open with the confirm button disabled. With lowVersion 38, startup
                // continues and the dialog closes.
                if (BuildConfig.VERSION_CODE < WelcomeActivity.this.lowVersion) {
                    if (null != sweetAlertDialog.getmConfirmButton()) {
                        sweetAlertDialog.getmConfirmButton().setEnabled(false);
                        sweetAlertDialog.getmConfirmButton().setTextColor(getResources().getColor(R.color.text_gray_bg));
                    }
                    sweetAlertDialog.getUpdateContentTextView().setText("正在更新，请稍后!");
                } else {
                    unZip();
                    sweetAlertDialog.dismissWithAnimation();
                }

            }
        }, lowVersion);
    }


    /**
     * True when the shown update is mandatory. It is read by the cancel handler and by the
     * visibility of the update-progress text.
     */
    private boolean tag = false;

    /**
     * Replaces any open dialog with a new update dialog. A lowversion greater than VERSION_CODE
     * makes the dialog non-cancelable and marks the update as mandatory.
     */
    @Override
    public void showConfirm(String title, String content,
                            OnSweetClickListener confirmListener, String lowversion) {
        dismissDialog();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog = new SweetAlertDialog(this);

        // When lowversion is empty or "null", tag keeps whatever value it had before.
        if (lowversion != null && !"".equals(lowversion) && !"null".equals(lowversion)) {
            if (Integer.parseInt(lowversion) > BuildConfig.VERSION_CODE) {
                tag = true;
                pDialog.setCancelable(false);
            } else {
                tag = false;
            }
        }

        pDialog.setTitleText(title).setContentText(content)
                .setCancelText("取消").setConfirmText("立即更新")
                .showCancelButton(true)
                .setCancelClickListener(new OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog arg0) {
                        // Cancelling an optional update continues startup, while cancelling a
                        // mandatory one closes the screen.
                        if (!tag) {
                            unZip();
                        }
                        if (tag) {
                            finish();
                        }
                        arg0.dismissWithAnimation();
                    }
                })
                .setConfirmClickListener(confirmListener).show();
        if (pDialog.getmContentTextView() != null) {
            pDialog.getmContentTextView().setGravity(Gravity.LEFT);
        }
        //当前wifi状态禁止wifi内容
        if (isWifi(this)) {
            pDialog.getWifiContentTextView().setVisibility(View.GONE);
        } else {
            pDialog.getWifiContentTextView().setVisibility(View.VISIBLE);
        }
        // The update-progress text is visible only for a mandatory update, where the confirm
        // handler later sets its message.
        if (tag) {
            pDialog.getUpdateContentTextView().setVisibility(View.VISIBLE);
        } else {
            pDialog.getUpdateContentTextView().setVisibility(View.GONE);
        }
    }

}
