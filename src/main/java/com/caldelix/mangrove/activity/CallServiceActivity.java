/*
 * Runs the guest side of a service call: the typed request is posted with location data from
 * shared preferences, and the screen then moves through waiting, accepted, completion-confirmation
 * and tip or review stages. Replies to the listed request keys arrive in result (and in
 * GetVCardResult for key 998), which branches on the key and the status header and then updates
 * views, popups and task fields. The current task is the shared state, taken from the first entry
 * of the task-info reply: taskCode, the IM accounts, the waiter name and the times feed the timer,
 * the chat fragment and the tip dialog. Pushed messages enter through receiverAction, which closes
 * open popups and then mostly re-fetches task info. Stage changes are announced on the UIBROADCAST
 * action with msgType 0 (waiting), 1 (chat open) or 2 (idle).
 */
package com.caldelix.mangrove.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.norbetor.android.FMDevice;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.wrapmv.entity.FMZone;
import com.norbetor.drpeng.FMAPI;
import com.caldelix.mangrove.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.GridViewAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.im.IMLoginHelper;
import com.caldelix.mangrove.im.LoginSampleHelper;
import com.caldelix.mangrove.im.UserProfileSampleHelper;
import com.caldelix.mangrove.im.VUserProfileSampleHelper;
import com.caldelix.mangrove.login.LoginAndRegisterFragmentActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.AstrictMoney;
import com.caldelix.mangrove.util.DateUtil;
import com.caldelix.mangrove.view.AroundCircleBall;
import com.caldelix.mangrove.view.CountDown;
import com.caldelix.mangrove.view.CustomDialog;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Time;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Ui;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@InLayer(value = R.layout.activity_call_service, parent = R.id.center_common)
public class CallServiceActivity extends CommonActivity {

    @InView
    private RelativeLayout im_content;
    @InView
    private Button btn_send;
    /**
     * Set to this activity in init. Popups, dialogs and the login redirect inflate or launch from
     * it, so it is null until init has run.
     */
    private Context context;
    @InView
    private EditText edit_msg_content;
    @InView
    private LinearLayout layout_msg_content;
    @InView
    private TextView text_msg_date;
    @InView
    private TextView text_msg_region;
    @InView
    private TextView text_msg_content;

    @InView
    private ImageView img_resend;
    @InView
    private TextView text_top_msg;
    @InView
    private Chronometer text_task_timer;
    /**
     * Popup for the waiting-for-acceptance countdown, built in taskDialog. Several paths set it to
     * null after dismissing it, so every use checks for null and isShowing first.
     */
    private PopupWindow taskPopuwindow;// 呼叫弹出框
    /**
     * Popup from waiteDialog, shown once the countdown has run out. It offers to cancel or keep
     * searching and is handled the same way as taskPopuwindow.
     */
    private PopupWindow waitePopuwindow; // 等待弹出框
    /**
     * Dialog from aginAlert, shown for error EBCALL039 on the call request. A later task-info
     * reply that finds a task closes it.
     */
    private AlertDialog aginDialog;
    /**
     * Dialog from aginMasterAlert, shown when the continue-search reply reports zero waiters.
     */
    private AlertDialog aginMasterDialog;
    /**
     * Full-screen tip and review dialog built by createEvaDialog. While it shows, a push with
     * msgType 7 leaves the screen as it is.
     */
    AlertDialog alertDialog;
    private String hotelCode; //酒店码
    /**
     * The one CustomDialog in use at a time. Every builder path dismisses the previous instance
     * before storing and showing its own, so at most one of these is on screen.
     */
    CustomDialog customDialog;
    // 服务员打赏的信息窗口有关变量的声明
    private Dialog playtourDialog;
    private ImageView iv_cancel;
    public Button tv_sure;
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView iv_4;
    private ImageView iv_5;
    private ImageView iv_6;
    private android.widget.EditText et_costam_money;
    /**
     * Tip amount as a string. The fixed buttons set "3", "6" or "10", no tip and bad review set
     * "-100", and other amount sets "0" until the user types, after which it holds the trimmed
     * typed text.
     */
    private String reward_money;
    /**
     * Marker for the branch taken in the tip confirm handler: "aaa" for no tip, "ccc" for bad
     * review, "bbb" for any money option. Only "aaa" and "ccc" trigger a request in the marker
     * part of that handler.
     */
    private String reward_money_no;
    private LinearLayout three_d;
    private LinearLayout six_d;
    private LinearLayout ten_d;
    private LinearLayout no_d;
    private LinearLayout low_d;
    private LinearLayout other_d;
    private LinearLayout other_money;
    private LinearLayout other_cause;
    private LinearLayout ll_edit;
    FMTotalMapCoord locatePosition;
    FMZone fmZone = null;
    /**
     * Code of the current task, set from the call-request reply or from the first task-info entry.
     * Cancel, confirm, end, tip and search requests send it. It is also stored under "taskCode" in
     * the Location preferences, so a push with msgType 11 can read it back.
     */
    String taskCode;
    /**
     * Parsed task-info reply. Only index 0 is read, and every branch acts on that one task.
     */
    List<HashMap<String, String>> taskInfoList;
    /**
     * IM user id of the guest, used for login and logout.
     */
    String im_from_account;
    /**
     * IM user id of the waiter, used as the chat partner and as the recipient of the opening
     * message.
     */
    String im_to_account;
    /**
     * Countdown view inside the waiting popup. It is stopped together with that popup, so it does
     * not keep running after the popup is gone.
     */
    private CountDown count_down_task;
    /**
     * Chat fragment currently hosted in im_content. onActivityResult forwards results to it.
     */
    Fragment mCurrentFrontFragment;
    /**
     * Balance string from the key 11 reply, passed to PaymentActivity as openBalance. A missing
     * field becomes the text "null" through string concatenation.
     */
    String openBalance;
    /**
     * Request code from the last onActivityResult. onStart skips its task-info refresh when the
     * value is 1 or more, then resets it to -1.
     */
    int imRequestCode = -1;
    /**
     * Set to 1 by the home-key receiver. onRestart then refreshes task info once and sets it back
     * to 0.
     */
    int isSaveInstanceState = 0;
    private int type;
    View view;
    Intent intent;
    MenuItem item;
    Menu menu;
    /**
     * Tip kind sent in the tipTask requests: 1 no tip, 2 bad review, 3 money, 4 dialog closed.
     * Case 888 opens payment only for 3.
     */
    private int tipType;
    /**
     * Customer grade, read in onStart. Grade "2" selects the V profile callbacks in initIM, as
     * isVcard "1" does.
     */
    public String cusGrade;
    /**
     * Set from the key 998 reply in GetVCardResult. The value "1" selects the
     * VUserProfileSampleHelper callbacks in initIM.
     */
    String isVcard;

    public EditText et_low;
    RatingBar rb;
    GridView gridview;
    /**
     * Reused across tip dialogs only while it is non-null. The confirm handler sets it to null, so
     * the next createEvaDialog builds a fresh adapter over tipDescList.
     */
    private GridViewAdapter gridviewAdapter;
    private List<HashMap<String, Object>> tipDescList;
    /**
     * Chosen cause for cancelling, ending or a bad review, starting as "1". Each reason dialog's
     * dismiss listener resets it to "", so confirming without picking a radio button sends
     * whatever value is left.
     */
    private String causeCode = "1";
    String causeDesc;
    String serialNum;//打赏时，打赏成功，获取的编号
    String waiterName;
    String content;
    String acceptTime;
    String nowTime;
    String finishTime;
    String paysucess;
    /**
     * True after the guest confirms completion in createDialog. A key 106 reply with retOk "0"
     * only logs when this is set.
     */
    boolean isClickOK = false;

    /**
     * Hides and disables every menu item each time the menu is prepared, so this screen offers no
     * option entries.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
            menu.getItem(i).setVisible(false);
            menu.getItem(i).setEnabled(false);
        }

        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * 显示字体颜色
     *
     * @param message
     * @param color
     */
    private SpannableStringBuilder addColor(CharSequence message, int color) {
        // The builder wraps the text so a span can be attached. A color of 0 returns the text
        // unstyled; any other color adds one ForegroundColorSpan over the whole length.
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        if (color != 0) {
            builder.setSpan(new ForegroundColorSpan(color), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    /**
     * Registers in ActivityStack (popped in onDestroy) and reads hotelCode for getMapInfo. It
     * replays a push passed in the intent, but only msgType 11 is handled here; -100 is the
     * default when the extra is missing. It then requests the user info.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            hotelCode = intent.getStringExtra("hotelCode");
            String name = intent.getStringExtra("name");
            String text = intent.getStringExtra("text");
            int type = intent.getIntExtra("msgType", -100);
            if (type == 11) {
                receiverAction(name, text, type);
            }
        }


        getBindingInfoByTkt();
        Log.e("onCreate", "onCreate。。。。。。。。");
    }


    @Init
    private void init() {
        Handler_SharedPreferences.putValue("User", "sourceType", "");
        context = this;
        tipDescList = new ArrayList<>();
        taskInfoList = new ArrayList<>();
        SpannableString ss = new SpannableString(getString(R.string.edit_hint_lable));//定义hint的值
        // Sizes only the hint, since the span covers the whole hint string and nothing else.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit_msg_content.setHint(new SpannedString(ss));// 一定要进行转换,否则属性会消失
        edit_msg_content.clearFocus();

        try {
            text_top_msg.setText(getString(R.string.call_service_top_msg));
            im_content.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
            // The end-task button is styled here but stays hidden until taskOk shows it.
            btn_right.setText("结束任务");
            btn_right.setTextColor(Color.parseColor("#ed8256"));
            btn_right.setBackgroundResource(R.drawable.endserviceground);
            layout_msg_content.setVisibility(View.GONE);
            text_task_timer.stop();
            text_task_timer.setVisibility(View.GONE);
            btn_send.setVisibility(View.VISIBLE);
            btn_send.setEnabled(true);
            edit_msg_content.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("DATADATADATA", "init====走了。。。。。");
        // ACTION_CLOSE_SYSTEM_DIALOGS carries the home-key reason, and the flag set from it drives
        // onRestart.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Returns the screen to idle: no chat, no end button, no message bubble, timer stopped and
     * hidden, input and send button enabled. The msgType 2 broadcast tells UIBROADCAST listeners
     * that no call is active. Any exception is printed and swallowed, so a missing view does not
     * stop the reset halfway with a crash.
     */
    private void initViewStatus() {
        try {
            text_top_msg.setText(getString(R.string.call_service_top_msg));
            im_content.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
            btn_right.setText("结束任务");
            btn_right.setTextColor(Color.parseColor("#ed8256"));
            btn_right.setBackgroundResource(R.drawable.endserviceground);
            layout_msg_content.setVisibility(View.GONE);
            text_task_timer.stop();
            text_task_timer.setVisibility(View.GONE);
            btn_send.setVisibility(View.VISIBLE);
            btn_send.setEnabled(true);
            edit_msg_content.setVisibility(View.VISIBLE);
            Intent intent = new Intent("com.caldelix.UIBROADCAST");
            intent.putExtra("msgType", 2);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Idle reset plus clearing the typed text. It is used after tip replies, after a payment
     * result with request and result code 1, and after some pushes.
     */
    private void initViewStatusCallback() {
        initViewStatus();
        try {
            edit_msg_content.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters the waiting stage. It hides the resend icon and sets cancelType to "1" so cancel
     * reasons match an unaccepted call. It then opens the countdown popup with the given waiter
     * count and time and broadcasts msgType 0.
     */
    public void btnClick(int sumMaster, long time) {
        img_resend.setVisibility(View.GONE);
        cancelType = "1";
        text_top_msg.setText("您的呼叫请求已发送，请等待应答");
        text_top_msg.setGravity(Gravity.CENTER);
        taskDialog(sumMaster, time);
        ToastUtil.showToast(this, "您的服务订单请求已发送，请等待接单后在发送更多内容");
        Intent intent = new Intent("com.caldelix.UIBROADCAST");
        intent.putExtra("msgType", 0);
        sendBroadcast(intent);
    }

    /**
     * Enters the accepted stage: shows the end button, sets cancelType to "2" and starts the
     * service timer. Callers pass nowDate as serviceTime and acceptTime as uuidTime.
     */
    public void taskOk(String textName, long serviceTime, long uuidTime) {
        btn_right.setEnabled(true);
        btn_right.setVisibility(View.VISIBLE);
        layout_msg_content.setVisibility(View.GONE);
        cancelType = "2";
        text_top_msg.setText(getString(R.string.call_service_qr_msg, textName));
        text_top_msg.setGravity(Gravity.CENTER);
        text_task_timer.setVisibility(View.VISIBLE);
        // Moving the base back by DateUtil.elapsedMillis(accept, now) makes the chronometer show
        // the time since acceptance instead of starting from zero.
        text_task_timer.setBase(SystemClock.elapsedRealtime() - DateUtil.elapsedMillis(new Date(uuidTime), new Date(serviceTime)));
        // Whole hours already elapsed, logged only. The tick listener writes hours, minutes and
        // seconds on every tick, so the hour part keeps counting while the timer runs.
        int h = (int) ((SystemClock.elapsedRealtime() - text_task_timer.getBase()) / 1000 / 60 / 60);
        Log.e("TAG", "hour===" + h);
        text_task_timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Whole seconds since the base. For example, s = 3725 gives 3725/3600 = 1, 3725/60
                // % 60 = 2 and 3725 % 60 = 5, shown as 01:02:05. Hours do not wrap, so 100 hours
                // shows as 100.
                long s = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
                chronometer.setText(String.format("服务时长 %02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
            }
        });
        text_task_timer.start();

    }

    /**
     * Stops the service timer but leaves it visible.
     */
    public void stopClick() {
        text_task_timer.stop();
    }


    /**
     * Click handler bound by the IoC annotation for the three ids. The default branch only hides
     * the keyboard.
     */
    @InListener(ids = {R.id.btn_right, R.id.btn_send, R.id.img_resend}, listeners = OnClick.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                // Re-enables send clicks before the end-task request goes out.
                btn_send.setClickable(true);
                endTask();
                break;
            case R.id.btn_send:
                sendData();
                break;
            case R.id.img_resend:
                // The resend icon asks for confirmation first; the dialog's positive button does
                // the actual resend.
                createAlert("您的呼叫请求发送失败，请重新发送");
                break;
            default:
                Handler_Ui.hideKeyboard(edit_msg_content);
                break;

        }
    }

    private void getLocationPosition() {
        locatePosition = getdefaultcoord();
        //取得主Zone对象方法。
        fmZone = FMAPI.instance().mZoneManager.getCurrentZone(locatePosition);
    }

    /**
     * 弹窗
     *
     * @param msg
     */
    private void createAlert(String msg) {
        // Confirmation before resending a failed call. The positive button refreshes the bubble's
        // time and area, then posts the same bubble content again through addTask.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("重新发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                text_msg_date.setText(Handler_Time.getInstance().getTime(""));

                // Region text comes from the Location preference areaName, the same value that
                // getMapInfo sends.
                text_msg_region.setText(getString(R.string.text_call_region, Handler_SharedPreferences.getValue("Location", "areaName", 0)));// 地图定位
                addTask();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Only one CustomDialog is kept, so the old one is closed before the reference is
        // replaced.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        customDialog = builder.create();
        customDialog.show();
    }

    /**
     * Does nothing for empty input. Text that containsEmoji accepts is copied into the bubble, the
     * input is hidden and send is disabled so only one request goes out, and then addTask posts
     * it. Text with a rejected character opens a confirm dialog that clears the input.
     */
    private void sendData() {
        if (!TextUtils.isEmpty(edit_msg_content.getText())) {
            if (!containsEmoji(edit_msg_content.getText().toString())) {
                btn_send.setEnabled(false);
                this.text_msg_date.setText(Handler_Time.getInstance().getTime(""));
                text_msg_region.setText(getString(R.string.text_call_region, Handler_SharedPreferences.getValue("Location", "areaName", 0)));// 地图定位
                layout_msg_content.setVisibility(View.VISIBLE);
                // addTask reads the content from this bubble view, not from the input field, so
                // this copy has to happen first.
                text_msg_content.setText(edit_msg_content.getText());
                btn_send.setVisibility(View.GONE);
                edit_msg_content.setVisibility(View.GONE);
                addTask();
            } else {
                receiverConfirm("确认", "呼叫内容只可输入文字，请重新发送", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        edit_msg_content.setText("");
                    }
                });
            }

        }
    }

    /**
     * Rebuilds the sent-message bubble from a task-info entry, using its taskContent, produceTime
     * and areaName, when a waiting task is restored.
     */
    private void setSendData(HashMap<String, String> hashMap) {
        layout_msg_content.setVisibility(View.VISIBLE);
        text_msg_content.setText(hashMap.get("taskContent"));
        this.text_msg_date.setText(DateUtil.formatTimestamp(hashMap.get("produceTime")));
        text_msg_region.setText(getString(R.string.text_call_region, hashMap.get("areaName")));
        btn_send.setVisibility(View.GONE);
        edit_msg_content.setVisibility(View.GONE);
    }


    /**
     * Reverses sendData's view changes. addTask uses it when building or posting the request
     * throws locally.
     */
    private void clear() {
        btn_send.setEnabled(true);
        btn_send.setVisibility(View.VISIBLE);
        edit_msg_content.setVisibility(View.VISIBLE);
        layout_msg_content.setVisibility(View.GONE);
    }

    /**
     * 发送呼叫任务
     */
    private void addTask() {
        // Builds the call request from customerId, the bubble text and getMapInfo; Gson serializes
        // the map as a nested object. An exception before the post closes the dialogs, restores
        // the input through clear and shows a toast. The reply is handled in result under key 101.
        showProDialo("正在请求");// 显示进度条
        Gson gson = null;
        try {
            HashMap map = new HashMap();
            map.put("customerId", Handler_SharedPreferences.getValue("User", "customerId", 0));
            map.put("taskContent", text_msg_content.getText() + "");
            map.put("mapInfo", getMapInfo());
            gson = new Gson();
            String jsonStr = gson.toJson(map);

            Log.e("TAG", "jsonStr=======" + jsonStr);
            Ioc.getIoc().getLogger().debug(jsonStr);
            MangrovetreeApplication.instance.http.createProxy(this).addTask(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
            dismissProDialog();
            clear();
            Toast.makeText(this, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests tasks with taskStatus "1" for the current customer. The reply is handled in result,
     * where the task-info branch sets the whole screen state.
     */
    private void getTaskInfo() {
        showProDialo("正在请求");// 显示进度条
        JsonObject object = new JsonObject();
        object.addProperty("taskStatus", "1");
        object.addProperty("customerId", Handler_SharedPreferences.getValue("User", "customerId", 0) + "");
        MangrovetreeApplication.instance.http.createProxy(this).getTaskInfo(object.toString());
    }


    /**
     * 获取取消原因列表
     */
    private void cancelDescList() {
        // Asks for the cancel reasons that match cancelType, "1" before acceptance or "2" after.
        // result shows them in a radio dialog under key 102.
        showProDialo("正在请求");// 显示进度条
        JsonObject object = new JsonObject();
        object.addProperty("cancelType", cancelType);
        MangrovetreeApplication.instance.http.createProxy(this).cancelTaskDesclist(object.toString());

    }

    /**
     * 取消订单
     */
    private void cancelTask(String causeCode) {
        // Abandons the current task with the chosen cause code. Unlike the other requests, this
        // one shows no progress dialog.
        JsonObject object = new JsonObject();
        object.addProperty("customerId", Handler_SharedPreferences.getValue("User", "customerId", 0) + "");
        object.addProperty("taskCode", taskCode);//  任务code
        object.addProperty("causeCode", causeCode); //取消原因code
        MangrovetreeApplication.instance.http.createProxy(this).cancelTask(object.toString());
    }

    /**
     * 确认任务完成状态
     */
    private void confirmTask(String confirmStatus) {
        showProDialo("正在请求");// 显示进度条
        JsonObject object = new JsonObject();
        object.addProperty("taskCode", taskCode);//  任务code
        object.addProperty("confirmStatus", confirmStatus);//  1请求继续 2服务完成
        MangrovetreeApplication.instance.http.createProxy(this).confirmTask(object.toString());

    }

    String cancelType = "1";


    /**
     * The location fields come from the Location preferences, and hotelCode comes from the
     * launching intent, so it is null if that extra was absent. positionZ carries the value of
     * FMDevice.getMacAddress().
     */
    private HashMap getMapInfo() {
        HashMap hashMap = new HashMap();
        hashMap.put("hotelCode", hotelCode);
        hashMap.put("floorNo", Handler_SharedPreferences.getValue("Location", "floorNo", 0));
        hashMap.put("mapNo", Handler_SharedPreferences.getValue("Location", "mapNo", 0));
        hashMap.put("areaName", Handler_SharedPreferences.getValue("Location", "areaName", 0));
        hashMap.put("positionX", Handler_SharedPreferences.getValue("Location", "positionX", 0));
        hashMap.put("positionY", Handler_SharedPreferences.getValue("Location", "positionY", 0));
        hashMap.put("positionZ", FMDevice.getMacAddress());
        return hashMap;
    }

    /**
     * 获取用户信息
     */
    private void getBindingInfoByTkt() {
        // Posts an empty JSON object as the user-info request body.
        JsonObject jsonObject = new JsonObject();

        MangrovetreeApplication.instance.http.createProxy(this).getUserInfo(jsonObject.toString());
    }


    /**
     * Central reply handler for the listed keys. The checks run in order: key 106 with an empty
     * body, then transport failure (status 1), then any empty body, each of which ends the call
     * with a message. The body is then parsed into a map. The status header chooses between the
     * success switch and the error branch, and each key updates its own views and popups.
     */
    @InHttp({107, 101, 102, 103, 104, 106, 322, 888, 999, 1000, 1001, 616, 11})
    public void result(ResponseEntity r) {
        Log.e("DATA", "result======走了");
        // The progress dialog closes for every reply before any branch can return.
        dismissProDialog();// 请求结束隐藏进度条
        Map map1;
        if (r.getKey() == 106) {
            if (r.getContentAsString() == null || r.getContentAsString().length() == 0) {
                receiverConfirm("确认", "请检查网络状态后重试!", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                return;
            }
        }
        if (r.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            // A failed call request shows the resend icon, which leads back to addTask through
            // createAlert.
            if (101 == r.getKey()) {
                img_resend.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (r.getContentAsString() == null || r.getContentAsString().length() == 0) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            if (101 == r.getKey()) {
                img_resend.setVisibility(View.VISIBLE);
            }
            return;
        }

        // A successful key 104 body is a JSON list, so it is not parsed as a map here; its own
        // branch parses it into taskInfoList. Because empty bodies returned earlier, map1 is null
        // only in that case.
        if (!TextUtils.isEmpty(r.getContentAsString()) && (r.getKey() != 104 || !"OK".equals(r.getHeaders().get("mymhotel-status")))) {//JSON转MAP
            map1 = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
        } else {
            map1 = null;
        }
        Log.e("DATA", "entity.getContentAsString()===" + map1);

        Map map = r.getHeaders();
        if ("OK".equals(map.get("mymhotel-status"))) {
            switch (r.getKey()) {
                case 107:
                    // For key 107, retOk "0" means success and nothing happens; any other value
                    // shows the server message.
                    if ("0".equals(map1.get("retOk"))) {
                    } else {
                        Toast.makeText(this, map1.get("message") + "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 101: //呼叫请求  返回任务信息
                    if ("0".equals(map1.get("retOk"))) {
                        // The new task code is kept in the field and in preferences. The start
                        // time saved below lets a restored waiting task resume the countdown with
                        // the time that is left.
                        taskCode = map1.get("taskCode").toString();
                        Handler_SharedPreferences.putValue("Location", "taskCode", taskCode);
                        int sumMaster = Integer.parseInt(map1.get("toWaitersNum").toString());
                        layout_msg_content.setVisibility(View.VISIBLE);
                        btn_send.setVisibility(View.GONE);
                        edit_msg_content.setVisibility(View.GONE);
                        btn_right.setVisibility(View.GONE);
                        String time = String.valueOf(System.currentTimeMillis());
                        Log.d("tasktime", "time===" + time);
                        Handler_SharedPreferences.putValue("mastersum", "startTime", time);
                        // A fresh call waits 120. The task-info branch later computes the
                        // remainder from the saved startTime.
                        btnClick(sumMaster, 120);
                    } else {
                        Toast.makeText(this, map1.get("message") + "", Toast.LENGTH_SHORT).show();
                        btn_send.setVisibility(View.GONE);
                        edit_msg_content.setVisibility(View.GONE);
                        img_resend.setVisibility(View.VISIBLE);
                    }
                    break;
                case 102: {//获取取消呼叫原因列表
                    // The field is turned back into text and parsed again to get the reasons list.
                    List cancelList = (List) Handler_Json.jsonToMap(map1.get("cancelCauseList") + "");
                    CustomDialog.Builder cancelBuilder = new CustomDialog.Builder(this);
                    cancelBuilder.setItems(cancelList);
                    cancelBuilder.setTitle("选择取消呼叫服务原因：");
                    cancelBuilder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                            RadioButton btn = (RadioButton) group.findViewById(checkedId);
                            // Each radio button carries its cause code as its tag.
                            causeCode = btn.getTag() + "";
                        }
                    });
                    cancelBuilder.setPositiveButton("放弃呼叫", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            edit_msg_content.setText("");
                            // cancelTask reads causeCode before dismiss fires the listener below
                            // that clears it, so this order matters.
                            cancelTask(causeCode);
                            dialog.dismiss();
                        }
                    });
                    cancelBuilder.setNegativeButton("呼叫继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    customDialog = cancelBuilder.create();
                    customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing on every dismissal stops a cause picked in one dialog from
                            // being sent by the next.
                            causeCode = "";
                        }
                    });
                    customDialog.show();
                    break;
                }
                case 103://任务放弃
                    // On success both popups close, the countdown stops and the screen returns to
                    // idle; any other retOk only shows the message.
                    if ("0".equals(map1.get("retOk"))) {
                        if (taskPopuwindow != null && taskPopuwindow.isShowing()) {
                            taskPopuwindow.dismiss();
                            taskPopuwindow = null;
                            if (count_down_task != null) {
                                count_down_task.stop();
                            }
                        }
                        if (waitePopuwindow != null && waitePopuwindow.isShowing()) {
                            waitePopuwindow.dismiss();
                            waitePopuwindow = null;
                        }
                        initViewStatus();
                    } else {
                        Toast.makeText(this, map1.get("message") + "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 104://获取订单信息

                    // Every task-info reply first tears down the waiting popups and the countdown.
                    // The status branches below reopen them if the task is still waiting.
                    if (taskPopuwindow != null && taskPopuwindow.isShowing()) {
                        taskPopuwindow.dismiss();
                        taskPopuwindow = null;
                    }
                    if (waitePopuwindow != null && waitePopuwindow.isShowing()) {
                        waitePopuwindow.dismiss();
                        waitePopuwindow = null;
                    }
                    if (count_down_task != null) {
                        count_down_task.stop();
                    }
                    Log.e("DATA", "states-=======走了。。。。。。。。");
                    if (taskPopuwindow != null && taskPopuwindow.isShowing()) {
                        taskPopuwindow.dismiss();
                        taskPopuwindow = null;
                    }
                    if (waitePopuwindow != null && waitePopuwindow.isShowing()) {
                        waitePopuwindow.dismiss();
                        waitePopuwindow = null;
                    }
                    if (count_down_task != null) {
                        count_down_task.stop();
                    }
                    if (!TextUtils.isEmpty(r.getContentAsString())) {
                        Ioc.getIoc().getLogger().debug(r.getContentAsString());
                        try {
                            // A parse failure leaves taskInfoList null, and the else branch below
                            // treats that like an empty list.
                            taskInfoList = (List) Handler_Json.jsonToMap(r.getContentAsString());
                            Log.e("DATA", "states-=======走了。。。。。。。。");
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().debug("当前用户没有进行中的任务");
                            Ioc.getIoc().getLogger().error(e);
                            taskInfoList = null;
                            e.printStackTrace();
                        }
                        if (taskInfoList != null && taskInfoList.size() > 0) {

                            if (aginDialog != null && aginDialog.isShowing()) { //直接查询任务就会关闭提示框
                                aginDialog.dismiss();
                                aginDialog = null;
                            }
                            // Only the first entry is used. Its accounts, code, waiter name and
                            // times feed taskOk, createDialog, initIM and the tip dialog.
                            im_from_account = taskInfoList.get(0).get("cImAccount");
                            im_to_account = taskInfoList.get(0).get("wImAccount");
                            taskCode = taskInfoList.get(0).get("taskCode");
                            Handler_SharedPreferences.putValue("Location", "taskCode", taskCode);
                            waiterName = taskInfoList.get(0).get("waiterName");
                            acceptTime = taskInfoList.get(0).get("acceptTime");
                            nowTime = taskInfoList.get(0).get("nowDate");
                            finishTime = taskInfoList.get(0).get("finishTime");

                            Log.e("DATA", "states-=======" + taskInfoList.get(0).get("taskStatus"));
                            // The waiter device id is stored as text, so a missing value is stored
                            // as "null".
                            Handler_SharedPreferences.putValue("Location", "waiterDeviceId", taskInfoList.get(0).get("waiterDeviceId") + "");
                            // Status "1" resumes the accepted stage and closes the resend and
                            // no-waiter dialogs.
                            if ("1".equals(taskInfoList.get(0).get("taskStatus"))) {
                                taskOk(taskInfoList.get(0).get("waiterName"), Long.valueOf(taskInfoList.get(0).get("nowDate")), Long.valueOf(taskInfoList.get(0).get("acceptTime")));
                                if (aginDialog != null && aginDialog.isShowing()) {
                                    aginDialog.cancel();
                                }
                                if (aginMasterDialog != null && aginMasterDialog.isShowing()) {
                                    aginMasterDialog.cancel();
                                }
                            }
                            // Status "2" also resumes the timer, then asks the guest to confirm
                            // completion.
                            if ("2".equals(taskInfoList.get(0).get("taskStatus"))) {
                                taskOk(taskInfoList.get(0).get("waiterName"), Long.valueOf(taskInfoList.get(0).get("nowDate")), Long.valueOf(taskInfoList.get(0).get("acceptTime")));
                                createDialog(waiterName);
                                Log.e("DATA", "startTime==走了2");
                            }
                            // Status "0" restores a waiting call. For example, a startTime saved
                            // 30 s ago gives waiteTime = 120 - 30 = 90, so the countdown resumes
                            // at 90. At 120 s or more, or with no saved start, the no-acceptance
                            // popup opens instead.
                            if ("0".equals(taskInfoList.get(0).get("taskStatus"))) {

                                setSendData(taskInfoList.get(0));
                                String startStr = (String) Handler_SharedPreferences.getValue("mastersum", "startTime", 0);
                                Log.e("DATA", "startTime==" + startStr);
                                if (startStr != null && !("").equals(startStr)) {
                                    long endTime = System.currentTimeMillis();
                                    long waiteTime = 120 - (endTime - Long.parseLong(startStr)) / 1000;
                                    Log.e("DATA", "endTime==" + endTime);
                                    Log.e("DATA", "waiteTime==" + waiteTime);
                                    if (waiteTime <= 0) {
                                        text_top_msg.setText("您的呼叫请求已发送，请等待应答");
                                        text_top_msg.setGravity(Gravity.CENTER);
                                        waiteDialog();
                                    } else {
                                        // The waiter count comes from the value taskDialog saved
                                        // in the mastersum preferences.
                                        int sumMaster = Integer.parseInt(Handler_SharedPreferences.getValue("mastersum", "toWaitersNum", 0) + "");
                                        btnClick(sumMaster, waiteTime);
                                    }
                                } else {
                                    text_top_msg.setText("您的呼叫请求已发送，请等待应答");
                                    text_top_msg.setGravity(Gravity.CENTER);
                                    waiteDialog();
                                }
                                Intent intent = new Intent("com.caldelix.UIBROADCAST");
                                intent.putExtra("msgType", 0);
                                sendBroadcast(intent);
                            }
                            // Any status other than "0", "8" and "9" logs in to IM and opens the
                            // chat with taskContent as the possible opening message.
                            if (!"0".equals(taskInfoList.get(0).get("taskStatus")) && !"8".equals(taskInfoList.get(0).get("taskStatus")) && !"9".equals(taskInfoList.get(0).get("taskStatus"))) {
                                initIM(taskInfoList.get(0).get("taskContent"));
                            }
                            // Status "7" also shows the end button and the running timer.
                            if ("7".equals(taskInfoList.get(0).get("taskStatus"))) {
                                btn_right.setEnabled(true);
                                btn_right.setVisibility(View.VISIBLE);
                                taskOk(taskInfoList.get(0).get("waiterName"), Long.valueOf(taskInfoList.get(0).get("nowDate")), Long.valueOf(taskInfoList.get(0).get("acceptTime")));
                            }
                        } else {//无任务初始化界面
                            // With no task the screen goes idle and any open CustomDialog closes.
                            // A second msgType 2 broadcast follows the one that initViewStatus
                            // already sent.
                            initViewStatus();
                            if (customDialog != null) {
                                customDialog.dismiss();
                                customDialog = null;
                            }
                            Intent intent = new Intent("com.caldelix.UIBROADCAST");
                            intent.putExtra("msgType", 2);
                            sendBroadcast(intent);

                        }
                    }
                    break;
                case 106:
                    // Success after the completion confirm only logs. retOk "1" shows the server
                    // message in a modal dialog, and other values do nothing.
                    if ("0".equals(map1.get("retOk")) && isClickOK) {
                        Log.e("nishOrCancelFlag", "mmmmm");
                    } else if ("1".equals(map1.get("retOk"))) {
                        //对错误提示进行弹窗提示
                        receiverConfirm("确认", map1.get("message") + "", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                    break;
                case 322://继续或者取消呼叫。
                    Log.e("DATA", map1.toString() + "走了。。。。。。。。");
                    if ("0".equals(map1.get("retOk"))) {
                        // An empty toWaitersNum ends the handler without touching the popups.
                        if ("".equals(map1.get("toWaitersNum").toString()) || map1.get("toWaitersNum").toString() == null) {
                            return;
                        }
                        int sumMaster = Integer.parseInt(map1.get("toWaitersNum").toString());
                        if (waitePopuwindow != null && waitePopuwindow.isShowing()) {
                            waitePopuwindow.dismiss();
                        }
                        if (taskPopuwindow != null && taskPopuwindow.isShowing()) {
                            taskPopuwindow.dismiss();
                        }
                        // 没有服务员可接单时的弹窗
                        if (sumMaster == 0) {
                            aginMasterAlert();
                            return;
                        }
                        // With one or more waiters, a new 120-second countdown starts showing the
                        // reported count.
                        taskDialog(sumMaster, 120);
                    } else {
                        Toast.makeText(this, map1.get("message") + "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 616:
                    if ("0".equals(map1.get("retOk"))) {
                        // Builds the opening message from taskInfoList entry 0, so a task-info
                        // reply must have filled the list before this reply arrives.
                        String pleaseIm = map1.get("message").toString();
                        initIM(taskInfoList.get(0).get("taskContent"));
                    } else {
                        Toast.makeText(this, map1.get("message") + "", Toast.LENGTH_SHORT).show();
                    }


                    break;
                case 11:
                    openBalance = map1.get("openBalance") + "";
                    break;
                /*
                金额打赏
                 */
                case 888:
                    Log.e("pppppppppppppppppppp", map1.get("retOk") + "");
                    if ("0".equals(map1.get("retOk"))) {

                        // Only money tips (tipType 3) lead to payment, and the serialNum from the
                        // reply goes to PaymentActivity together with the amount and taskCode.
                        switch (tipType) {
                            case 3:
                                serialNum = map1.get("serialNum").toString();
                                // Disabling confirm stops a second tip request while payment
                                // opens.
                                tv_sure.setEnabled(false);
                                Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
                                this.type = 1;
                                intent.putExtra("typeq", this.type);
                                intent.putExtra("moneyq", this.reward_money);
                                intent.putExtra("taskCode", this.taskCode);
                                intent.putExtra("leixing", "打赏");
                                intent.putExtra("serialNum", this.serialNum);
                                intent.putExtra("openBalance", openBalance);
                                intent.putExtra("payId", 5);
                                intent.putExtra("WHERR_FROM", "CallServiceActivity");
                                startActivity(intent);
                                cancel_dialog();
                                break;

                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(this, map1.get("message") + "", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every 888 reply, success or not, clearing the input and resetting
                    // the screen.
                    initViewStatusCallback();
                    break;

                /**
                 * 获得差评原因列表
                 */
                case 999:
                    // The reasons list feeds the adapter of the open tip dialog. An empty or
                    // missing list leaves the grid as it was.
                    tipDescList = (List<HashMap<String, Object>>) map1.get("tipCauseList");
                    Log.e("DATA", "tipDescList===" + tipDescList);
                    if (tipDescList != null && tipDescList.size() > 0) {
                        gridviewAdapter.setDatas(tipDescList);
                    }
                    break;
                /**
                 * 获取结束任务原因列表
                 */
                case 1000:
                    Log.e("DATA", map1.toString() + "走了。。。。。。。。");
                    // Same radio dialog pattern as case 102, but its confirm button sends
                    // cancelEndTask instead of cancelTask.
                    List<HashMap<String, String>> listTmp = (List<HashMap<String, String>>) map1.get("finishCauseList");
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setItems(listTmp);
                    builder.setTitle("请选择结束呼叫服务原因：");
                    builder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                            RadioButton btn = (RadioButton) group.findViewById(checkedId);
                            causeCode = btn.getTag() + "";
                        }
                    });
                    builder.setPositiveButton("确认结束", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            edit_msg_content.setText("");
                            cancelEndTask(causeCode);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("呼叫继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    customDialog = builder.create();
                    customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            causeCode = "";
                        }
                    });
                    customDialog.show();
                    break;
                /**
                 * 结束任务接口
                 */
                case 1001:
                    Log.e("DATA", map1.toString() + "走了。。。。。。。。");
                    if ("0".equals(map1.get("retOk"))) {
                        // Flag 0 opens the tip dialog, 1 resets to idle, and 2 and 3 change
                        // nothing. A missing or non-numeric flag throws.
                        int finishFlag = Integer.parseInt(map1.get("finishOrCancelFlag").toString());
                        Log.e("DATA", finishFlag + "finishOrCancelFlag走了。。。。。。。。" + finishFlag);
                        switch (finishFlag) {
                            case 0:
                                createEvaDialog();
                                break;
                            case 1:

                                initViewStatus();

                                break;
                            case 2:

                                break;
                            case 3:

                                break;
                        }

                    } else {
                        Toast.makeText(this, map1.get("message") + "", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            // The message header holds fields split by "|". When the first field is ES0001 the
            // user is sent to login and this screen finishes, but the key-specific handling below
            // still runs.
            if (map.get("mymhotel-message") != null && "ES0001".equals(map.get("mymhotel-message").toString().split("\\|")[0])) {
                Intent intent = new Intent(context, LoginAndRegisterFragmentActivity.class);
                context.startActivity(intent);
                finish();
            }
            if (r.getKey() == 101) {
                // A failed body carries errCode and errMessage. EBCALL039 opens the resend dialog
                // and hides the input instead of only showing a toast.
                String errMessage = map1.get("errMessage").toString();
                String errCode = map1.get("errCode").toString();
                Log.e("TAG", "errCode======" + errCode);
                if ("EBCALL039".equals(errCode)) {
                    aginAlert(errMessage);
                    btn_send.setVisibility(View.GONE);
                    edit_msg_content.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, map1.get("errMessage") + "", Toast.LENGTH_SHORT).show();
                }
            } else if (r.getKey() == 322) {
                String errCode = map1.get("errCode").toString();
                // For EBCALL040 the task state is fetched again after the toast.
                if ("EBCALL040".equals(errCode)) {
                    Toast.makeText(this, map1.get("errMessage") + "", Toast.LENGTH_SHORT).show();
                    getTaskInfo();
                } else {
                    Toast.makeText(this, map1.get("errMessage") + "", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Every other failed key shows the resend icon and hides the input.
                Toast.makeText(this, map1.get("errMessage") + "", Toast.LENGTH_SHORT).show();
                btn_send.setVisibility(View.GONE);
                edit_msg_content.setVisibility(View.GONE);
                img_resend.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 服务完成确认弹窗
     */
    private void createDialog(final String resultNameParam) {
        // Modal prompt shown for task status "2", with the waiter name coloured inside the title
        // string resource. The positive button confirms with "2", removes the first-message marker
        // for this task, stops and hides the timer, broadcasts idle and opens the tip dialog. The
        // negative button confirms with "1".
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        SpannableStringBuilder ssb = new SpannableStringBuilder(resultNameParam);
        ssb.setSpan(new BackgroundColorSpan(Color.parseColor("#eeee5505")), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  //背景
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#eeee5505")), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //前景
        builder.setTitle(getString(R.string.dialog_msg_title, ssb));
        builder.setMessage("您的呼叫服务已完成，请您确认谢谢配合!");
        builder.setPositiveButton("服务完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmTask("2");
                isClickOK = true;
                // Removes the preference keyed by the task code, which is the marker initIM uses
                // to send the opening chat message only once per task.
                Handler_SharedPreferences.removeValue("Location", taskCode);
                text_task_timer.stop();
                text_task_timer.setVisibility(View.GONE);
                Intent intent = new Intent("com.caldelix.UIBROADCAST");
                intent.putExtra("msgType", 2);
                sendBroadcast(intent);
                dialog.dismiss();
                createEvaDialog();
            }
        });
        builder.setNegativeButton("请求继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmTask("1");
                dialog.dismiss();
                isClickOK = false;
            }
        });

        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        customDialog = builder.create();
        // Not cancelable, so the guest has to pick one of the two buttons.
        customDialog.setCancelable(false);
        customDialog.show();
    }

    private boolean check() {
        return true;
    }

    /**
     * Logs out the guest IM account through the kit for im_from_account. The chat container is
     * hidden only on success, and errors are ignored.
     */
    private void ImLogOut() {
        YWIMKit imKit = YWAPI.getIMKitInstance(im_from_account, IMLoginHelper.appkey);
        IYWLoginService mLoginService = imKit.getLoginService();
        mLoginService.logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {

                im_content.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        });
    }

    /***
     * 获取vCard信息
     */

    public void getvCard() {
        // Requests the V-card flag; GetVCardResult receives the reply as key 998.
        JsonObject j = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getvCard(j.toString());
    }

    /**
     * The body is parsed before the header is checked. With status OK it stores isVcard for
     * initIM; otherwise it shows the message header if one is present. A transport failure only
     * shows a toast.
     */
    @InHttp({998})
    public void GetVCardResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());
        if (r.getStatus() == 1) {
            ToastUtil.showToast(getApplicationContext(), "网络请求失败，请检查网络");
        } else {
            Log.e("web", "entity====" + r);
            Map map = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + map.toString());
            Map map1 = r.getHeaders();
            if ("OK".equals(map1.get("mymhotel-status"))) {
                isVcard = map.get("isVcard").toString();
                Log.e("DATA", "isVcard========" + isVcard);
            } else {
                //获取错误信息
                if (map1.get("mymhotel-message") != null) {
                    String message = map1.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, message);
                }
            }
        }

    }

    /**
     * Logs the guest in to IM and opens the chat with the waiter. The preference read below is
     * keyed by the current task code's value. While that value is empty, the login success handler
     * sends msg as an opening text and then stores the marker, so later logins for the same task
     * skip the message. Profile callbacks are chosen before login, and a login error offers a
     * retry that calls initIM again.
     */
    private void initIM(
            final String msg) {
        showProDialo();
        final String taskCode = (String) Handler_SharedPreferences.getValue("Location", this.taskCode, 0);
        final String userId = im_from_account;
        Log.e("TAG", "userid is " + userId);
        final YWIMKit imKit = YWAPI.getIMKitInstance(userId, IMLoginHelper.appkey);
        LoginSampleHelper.getInstance().setIMKit(imKit);
        IYWLoginService mLoginService = imKit.getLoginService();
        YWLoginParam param = YWLoginParam.createLoginParam(userId, "sjlh2017");

        Log.e("DATA", "isVcard========" + isVcard);


        // V-card users and customers of grade "2" get the V profile callbacks; everyone else gets
        // the standard ones.
        if ("1".equals(isVcard) || "2".equals(cusGrade)) {
            VUserProfileSampleHelper.initContactCallbacks();
        } else {
            UserProfileSampleHelper.initContactCallbacks();
        }

        // 通过反射修改登录超时时间
        Class cls = param.getClass();
        // The timeout field is found by reflection. If it is absent, the exception is printed and
        // the library's default timeout stays in place.
        try {
            Field field = cls.getDeclaredField("mLoginTimeOut");
            field.setAccessible(true);
            field.set(param, 5000l);
            Log.e("mLoginTimeOut", "=====mLoginTimeOut====" + field.get(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLoginService.login(param, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                dismissProDialog();
                Ioc.getIoc().getLogger().debug("登录成功");

                // taskCode here is the local marker read before login, not the field of the same
                // name.
                if (Handler_String.isEmpty(taskCode)) {
                    sendIMMSg(imKit, im_to_account, msg);
                    // Stores the task code under a key equal to its own value, which is what the
                    // marker read in initIM finds next time, and also under taskCodeName.
                    Handler_SharedPreferences.putValue("Location", CallServiceActivity.this.taskCode, CallServiceActivity.this.taskCode);
                    Handler_SharedPreferences.putValue("Location", "taskCodeName", CallServiceActivity.this.taskCode);
                }
                // The chat fragment is built for the waiter under the waiter app key and swapped
                // into im_content. The msgType 1 broadcast tells listeners that the chat is open.
                Fragment fragment1 = imKit.getChattingFragment(im_to_account, IMLoginHelper.waiter_appKey);
                iniImFragment(fragment1);
                Intent intent = new Intent("com.caldelix.UIBROADCAST");
                intent.putExtra("msgType", 1);
                sendBroadcast(intent);
            }

            @Override
            public void onProgress(int i) {
                Ioc.getIoc().getLogger().debug("%" + i);
            }

            @Override
            public void onError(int i, String s) {
                // Error code 1 gets an extra message, and every error then shows a retry confirm.
                if (i == 1) {
                    Toast.makeText(getApplication(), "用户不存在", Toast.LENGTH_LONG).show();
                }
                Log.e("mLoginTimeOut", "errCode：" + i + "description：" + s);
                dismissProDialog();
                showConfirmIM("网络请求超时，连接失败", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The retry builds its message from taskInfoList entry 0, not from the
                        // original msg argument.
                        initIM(taskInfoList.get(0).get("taskContent"));
                    }
                });
                Ioc.getIoc().getLogger().debug("description ：" + s);
            }
        });
    }

    /**
     * 请求获取IM账号
     */
    public void pleaseIM() {
        // Posts an empty object to request an IM account.
        JsonObject object = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).pleaseIM(object.toString());
    }

    /**
     * 默认发送IM文本内容
     */

    private void sendIMMSg(final YWIMKit imKit, final String userId, final String msg) {
        // Creates the conversation with the waiter if it does not exist yet, under the waiter app
        // key, and sends one text with a 3000 timeout. Success and failure are only logged.
        YWMessage textMsg = YWMessageChannel.createTextMessage(msg);    // 创建文本消息。
        imKit.getConversationService().getConversationCreater()
                .createConversationIfNotExist(new IYWContact() {
                    @Override
                    public String getAppKey() {
                        return IMLoginHelper.waiter_appKey;// 与这个联系人会话
                    }

                    @Override
                    public String getUserId() {
                        return userId;
                    }

                    @Override
                    public String getAvatarPath() {
                        return null;
                    }

                    @Override
                    public String getShowName() {
                        return null;
                    }
                }).getMessageSender().sendMessage(textMsg, 3000, new IWxCallback() {  //发送消息。
            @Override
            public void onSuccess(Object... arg0) {
                Ioc.getIoc().getLogger().debug("发送成功");

            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                Ioc.getIoc().getLogger().debug("发送失败");
            }
        });
    }


    /**
     * Records the request code for onStart and forwards the result to the hosted chat fragment.
     * Request 1 with result 1 resets the screen through initViewStatusCallback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Ioc.getIoc().getLogger().debug("照片-----------arg0--" + requestCode + "  arg1 " + resultCode);
        imRequestCode = requestCode;
        super.onActivityResult(requestCode, resultCode, data);
        Ioc.getIoc().getLogger().debug("arg0 " + requestCode + "  arg1  " + resultCode);
        if (mCurrentFrontFragment != null) {
            mCurrentFrontFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1 && resultCode == 1) {
            initViewStatusCallback();
        }

    }

    /**
     * commitAllowingStateLoss lets the swap run from the IM callback even after the activity state
     * has been saved, though such a transaction is not restored with that state.
     */
    private void iniImFragment(Fragment fragment1) {
        mCurrentFrontFragment = fragment1;

        im_content.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.im_content, mCurrentFrontFragment).commitAllowingStateLoss();
    }


    /**
     * Builds the tip and review dialog from scratch on each call, as a full-screen AlertDialog.
     * Each option clears the other marks through ivgone and then sets reward_money,
     * reward_money_no and tipType. The confirm button reads those fields to choose tipTask1,
     * tipTask2 or tipTask3, and the close icon sends tipType 4.
     */
    private void createEvaDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialogBackground).create();
        }
        alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialogBackground).create();
        // Shown before setContentView, because an AlertDialog installs its own content when first
        // shown and would replace a view set earlier.
        alertDialog.show();
        android.view.WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.getWindow().setAttributes(params);
        view = getLayoutInflater().inflate(R.layout.playtour_dashang_dialog, null);
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_big));
        alertDialog.setContentView(view, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        tv_sure = (Button) alertDialog.findViewById(R.id.tv_sure);
        et_low = (EditText) alertDialog.findViewById(R.id.et_low);
        // Confirm starts disabled until an option is tapped or an amount is typed.
        tv_sure.setEnabled(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the amount and reason
        // fields.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);
        // Back is swallowed by the key listener below, but an outside touch still closes the
        // dialog, and that path sends no tip request.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        three_d = (LinearLayout) alertDialog.findViewById(R.id.three_d);
        six_d = (LinearLayout) alertDialog.findViewById(R.id.six_d);
        ten_d = (LinearLayout) alertDialog.findViewById(R.id.ten_d);
        no_d = (LinearLayout) alertDialog.findViewById(R.id.no_d);
        low_d = (LinearLayout) alertDialog.findViewById(R.id.low_d);
        ll_edit = (LinearLayout) alertDialog.findViewById(R.id.ll_edit);
        other_d = (LinearLayout) alertDialog.findViewById(R.id.other_d);
        other_money = (LinearLayout) alertDialog.findViewById(R.id.other_money);
        other_cause = (LinearLayout) alertDialog.findViewById(R.id.other_cause);
        gridview = (GridView) alertDialog.findViewById(R.id.gridview);
        // The adapter carries over from an earlier dialog unless the confirm handler has cleared
        // it.
        if (gridviewAdapter == null) {
            gridviewAdapter = new GridViewAdapter(tipDescList, context);
        }
        gridview.setAdapter(gridviewAdapter);
        gridviewAdapter.setLintener(new GridViewAdapter.GridClick() {
            @Override
            public void click(HashMap map, int position) {
                tv_sure.setEnabled(true);
                tv_sure.setBackgroundResource(R.drawable.playtour_random_re_bottom_shape);
                causeCode = (String) map.get("causeCode");
                causeDesc = (String) map.get("causeDesc");
                // Only cause "5" needs a typed reason, so only it shows the text box.
                if ("5".equals(causeCode)) {
                    ll_edit.setVisibility(View.VISIBLE);
                } else ll_edit.setVisibility(View.GONE);
            }
        });
        iv_1 = (ImageView) alertDialog.findViewById(R.id.iv_1);
        iv_2 = (ImageView) alertDialog.findViewById(R.id.iv_2);
        iv_3 = (ImageView) alertDialog.findViewById(R.id.iv_3);
        iv_4 = (ImageView) alertDialog.findViewById(R.id.iv_4);
        iv_5 = (ImageView) alertDialog.findViewById(R.id.iv_5);
        iv_6 = (ImageView) alertDialog.findViewById(R.id.iv_6);

        iv_cancel = (ImageView) alertDialog.findViewById(R.id.iv_cancel);
        TextView tv_no = (TextView) alertDialog.findViewById(R.id.number_no);
        TextView tm_tm = (TextView) alertDialog.findViewById(R.id.time_tm);
        TextView tv_name = (TextView) alertDialog.findViewById(R.id.tv_name);
        tv_no.setText(waiterName);
        tv_name.setText(String.format("您的服务已完成，若您对服务员 %s 的服务非常满意，可以进行打赏表扬哦！", waiterName));
        try {
            // Duration from accept to finish, in seconds. A missing or malformed time throws here
            // and leaves the text as the layout set it.
            tm_tm.setText(DateUtil.formatDuration(DateUtil.elapsedMillis(new Date(Long.valueOf(acceptTime)), new Date(Long.valueOf(finishTime))) / 1000));

        } catch (Exception e) {
            e.printStackTrace();
        }
        et_costam_money = (EditText) alertDialog.findViewById(R.id.et_costam_money);
        AstrictMoney.limitMoneyInput(et_costam_money);
        three_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivgone();
                iv_1.setImageResource(R.mipmap.default_true);
                tv_sure.setEnabled(true);
                tv_sure.setBackgroundResource(R.drawable.playtour_random_re_bottom_shape);
                // Fixed amounts are stored as the same string literals that the confirm handler
                // compares against.
                reward_money = "3";
                reward_money_no = "bbb";
                tipType = 3;  //金额
            }
        });
        six_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivgone();
                iv_2.setImageResource(R.mipmap.default_true);
                tv_sure.setEnabled(true);
                tv_sure.setBackgroundResource(R.drawable.playtour_random_re_bottom_shape);
                reward_money = "6";
                reward_money_no = "bbb";
                tipType = 3;
            }
        });
        ten_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivgone();
                iv_3.setImageResource(R.mipmap.default_true);
                tv_sure.setEnabled(true);
                tv_sure.setBackgroundResource(R.drawable.playtour_random_re_bottom_shape);
                reward_money = "10";
                reward_money_no = "bbb";
                tipType = 3;
            }
        });
        no_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivgone();
                iv_4.setImageResource(R.mipmap.default_true);
                tv_sure.setEnabled(true);
                tv_sure.setBackgroundResource(R.drawable.playtour_random_re_bottom_shape);
                reward_money_no = "aaa";
                // No tip sends no amount; "-100" only marks the choice.
                reward_money = "-100";
                tipType = 1;//不打赏

            }
        });
        low_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivgone();
                iv_5.setImageResource(R.mipmap.default_true);
                // Bad review shows the cause grid and fetches the causes. Confirm stays disabled
                // until a cause is tapped in the grid.
                other_cause.setVisibility(View.VISIBLE);
                tv_sure.setBackgroundResource(R.drawable.playtour_random_bottom_shape);
                reward_money_no = "ccc";
                tipType = 2; //差评
                reward_money = "-100";
                getTipDescList();
                Log.e("DATA", "tipDescListtipDescList2===");
            }
        });
        other_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivgone();
                iv_6.setImageResource(R.mipmap.default_true);
                other_money.setVisibility(View.VISIBLE);
                tv_sure.setBackgroundResource(R.drawable.playtour_random_bottom_shape);
                // Other amount starts at "0". Typing replaces it and enables or disables confirm.
                reward_money = "0";
                reward_money_no = "bbb";
                tipType = 3; //其它金额
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel_dialog();
                btn_send.setClickable(true);
                // Closing counts as tip type 4 and is reported through tipTask3, which also
                // removes the first-message marker.
                tipType = 4; //关闭弹窗
                tipTask3(taskCode, tipType);
            }
        });
        if (!(three_d.isSelected()) && !(six_d.isSelected()) && !(ten_d.isSelected()) && !(no_d.isSelected()) && !(low_d.isSelected()) && !(other_d.isSelected())) {
            tv_sure.setEnabled(false);
        }
        et_costam_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables confirm and any text enables it; the range check happens
                // only when confirm is tapped.
                reward_money = et_costam_money.getText().toString().trim();
                if (reward_money == null || "".equals(reward_money)) {  //没输或者删完字都不可点击
                    tv_sure.setEnabled(false);
                    tv_sure.setBackgroundResource(R.drawable.playtour_random_bottom_shape);
                } else {

                    tv_sure.setEnabled(true);
                    tv_sure.setBackgroundResource(R.drawable.playtour_random_re_bottom_shape);


                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_send.setClickable(true);
                // Clears the cause list and drops the adapter, so the next dialog builds a new
                // one.
                tipDescList.clear();
                gridviewAdapter = null;
                // These are reference comparisons, true only for the literals set by the three
                // fixed buttons, and they send the amount directly.
                if (reward_money == "3" || reward_money == "6" || reward_money == "10") {
                    tv_sure.setEnabled(false);
                    tipTask1(taskCode, tipType, reward_money);
                } else {
                    // Any other choice reads the typed amount, which is only sent for a money tip.
                    // For no tip and bad review this block is skipped and the reward_money_no
                    // marker decides.
                    reward_money = et_costam_money.getText().toString().trim();
                    // For example, 250 or 0.5 only shows the range toast, while 50 disables
                    // confirm and sends the tip.
                    if (tipType == 3 && !(TextUtils.isEmpty(reward_money))) {
                        double tmpCoin = Double.parseDouble(reward_money);
                        if (200 < tmpCoin) {
                            Toast.makeText(getApplication(), "请输入的金额在1~200之间", Toast.LENGTH_LONG).show();
                        }
                        if (tmpCoin < 1 && reward_money != null && reward_money != "-100") {
                            Toast.makeText(getApplication(), "请输入的金额在1~200之间", Toast.LENGTH_LONG).show();
                        }
                        if (tmpCoin <= 200 && tmpCoin >= 1) {
                            // 点击打赏以后就只能点击一次，不再能点击
                            tv_sure.setEnabled(false);
                            tipTask1(taskCode, tipType, reward_money);//金额打赏
                        }
                    }
                    if (!(TextUtils.isEmpty(reward_money_no))) {
                        //点击不打赏,
                        if ("aaa".equals(reward_money_no)) {
                            tipTask3(taskCode, tipType);
                            cancel_dialog();
                        }
                        //差评
                        if ("ccc".equals(reward_money_no)) {
                            // The bad-review text is checked with containsEmoji before it is sent.
                            content = et_low.getText().toString().trim();
                            boolean content_result = containsEmoji(et_low.getText().toString().trim());
                            Log.e("差评", content + "," + content_result);
                            //选择的是其它，输入框有值，但不是表情
                            if ("5".equals(causeCode) && "".equals(content)) {
                                ToastUtil.showToast(getApplicationContext(), "请输入差评原因");
                            }
                            if ("5".equals(causeCode) && !"".equals(content)) {
                                if (!(content_result)) {
                                    tipTask2(taskCode, tipType, causeCode, content);
                                    cancel_dialog();
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), "不可输入表情");
                                }
                            }
                            //选择的不是其它，输入框不进行操作
                            if (!("5".equals(causeCode))) {
                                content = "";
                                tipTask2(taskCode, tipType, causeCode, content);
                                cancel_dialog();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets all six option marks to unselected, hides the amount and cause sections and disables
     * confirm. Each option listener calls this first, then marks its own choice.
     */
    private void ivgone() {
        tv_sure.setEnabled(false);
        other_money.setVisibility(View.GONE);
        other_cause.setVisibility(View.GONE);
        iv_1.setImageResource(R.mipmap.default_false);
        iv_2.setImageResource(R.mipmap.default_false);
        iv_3.setImageResource(R.mipmap.default_false);
        iv_4.setImageResource(R.mipmap.default_false);
        iv_5.setImageResource(R.mipmap.default_false);
        iv_6.setImageResource(R.mipmap.default_false);
    }

    /**
     * 关闭打赏弹窗
     */
    private void cancel_dialog() {
        // Plays the shrink animation on the tip view, then dismisses after 500 ms so the animation
        // can finish. view and alertDialog must come from the last createEvaDialog call.
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_small));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alertDialog.dismiss();
            }
        }, 500);

    }

    /**
     * Looks up a declared ProgressBar method of the given name taking (Drawable, boolean), makes
     * it accessible and invokes it on receiver with params. Any failure, such as a missing method
     * or a wrong receiver type, is printed and null is returned.
     */
    private static Drawable getMethod(String name, Object receiver, Object[] params) {

        Drawable result = null;

        try {
            Class classes[] = new Class[2];
            classes[0] = Drawable.class;
            classes[1] = boolean.class;

            Method m = ProgressBar.class.getDeclaredMethod(name, classes);

            m.setAccessible(true);
            // 调用此方法
            result = (Drawable) m.invoke(receiver, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Posts a score for taskCode with the given mode and value.
     */
    private void scoreTask(String scoreMode, String starLevel) {
        JsonObject object = new JsonObject();
        object.addProperty("taskCode", taskCode);
        object.addProperty("scoreMode", scoreMode);
        object.addProperty("scoreVal", starLevel);
        MangrovetreeApplication.instance.http.createProxy(this).scoreTask(object.toString());
    }


    /**
     * Handles a pushed message. Every push first closes both waiting popups, stops the countdown,
     * and closes the CustomDialog and both retry dialogs. Types 2, 4, 6, 7, 8, 10 and 11 then
     * refresh or reset state, -100 does nothing, and any other type only shows its text.
     */
    @Override
    protected void receiverAction(String name, String text, int msgType) {
        if (taskPopuwindow != null && taskPopuwindow.isShowing()) {
            taskPopuwindow.dismiss();
            taskPopuwindow = null;
            if (count_down_task != null) {
                count_down_task.stop();
            }
        }
        if (waitePopuwindow != null && waitePopuwindow.isShowing()) {
            waitePopuwindow.dismiss();
            waitePopuwindow = null;
        }
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        if (aginDialog != null && aginDialog.isShowing()) {
            aginDialog.cancel();
            Log.e("DATA", "aginDialog=====走了。。");
        }
        if (aginMasterDialog != null && aginMasterDialog.isShowing()) {
            Log.e("DATA", "aginMasterDialog=====走了。。");
            aginMasterDialog.cancel();
        }

        switch (msgType) {
            case 6:
            case 7:
            case 2:
            case 4:
            case 10:
            case 8:
            case 11:
                Log.e("DATA", "msgType=====走了。。" + msgType);
                // Type 7 leaves an open tip dialog untouched; otherwise it refreshes task info the
                // same way as type 2.
                if (msgType == 7) {
                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    if (alertDialog != null && alertDialog.isShowing()) {
                        return;
                    }
                }
                // Types 4 and 8 show the text and refresh task info when it is confirmed.
                if (msgType == 4 || msgType == 8) {
                    Log.e("DATA", "msgType=====走了。。" + msgType);
                    receiverConfirm("确认", text, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            getTaskInfo();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

                } else if (msgType == 6) {
                    Log.e("DATA", "msgType=====走了。。" + msgType);
                    receiverConfirm("确认", text, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            getTaskInfo();
                            sweetAlertDialog.dismissWithAnimation();
                            initViewStatusCallback();
                        }
                    });
                } else if (msgType == 11) {
                    Log.e("DATA", "msgType=====走了。。" + msgType);
                    // Type 11 refreshes task info and reads taskCode back from preferences before
                    // opening the tip dialog, so the tip requests use the stored code. setMessage
                    // then sends the -100 message.
                    receiverConfirm("确认", text, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            getTaskInfo();
                            taskCode = (String) Handler_SharedPreferences.getValue("Location", "taskCode", 0);
                            Log.e("TAG", "taskCode====" + taskCode);
                            createEvaDialog();
                            sweetAlertDialog.dismissWithAnimation();
                            setMessage();
                            return;
                        }
                    });
                } else if (msgType == 10) {
                    // Type 10 resets the screen and re-enables send without refreshing task info.
                    receiverConfirm("确认", text, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            initViewStatusCallback();
                            btn_send.setClickable(true);
                            setMessage();
                        }
                    });
                } else {
                    getTaskInfo();
                }
                break;
            case -100:
                break;
            default:
                receiverConfirm("确认", text, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                break;
        }
    }


    /**
     * After the app was left with the home key, coming back fetches task state again once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isSaveInstanceState == 1) {
            Ioc.getIoc().getLogger().debug("后台唤醒---------------------------");
            getTaskInfo();
            isSaveInstanceState = 0;
        }
    }


    /**
     * Closes every dialog and popup this screen may still hold, unregisters the receiver
     * registered in init, and removes itself from ActivityStack.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("onCreate", "onDestroy。。。。。。。。");
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (mHomeKeyEventReceiver != null) {
            unregisterReceiver(mHomeKeyEventReceiver);
        }
        if (taskPopuwindow != null && taskPopuwindow.isShowing()) {
            taskPopuwindow.dismiss();
            taskPopuwindow = null;
            if (count_down_task != null) {
                count_down_task.stop();
            }
        }
        if (waitePopuwindow != null && waitePopuwindow.isShowing()) {
            waitePopuwindow.dismiss();
            waitePopuwindow = null;
        }
        ActivityStack.getInstance().popActivity(this);
    }

    /**
     * Home-key watcher. A close-system-dialogs broadcast with reason homekey sets
     * isSaveInstanceState; the recentapps reason is ignored.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    isSaveInstanceState = 1;

                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表

                }
            }
        }
    };

    /**
     * ***************************弹窗开始*******************************
     */
    private int orderNum = 0;

    /**
     * 呼叫等待接单弹窗
     */
    public void taskDialog(int sumMaster, long time) {
        // Saves the waiter count so a restored waiting task can reuse it, then shows the waiting
        // popup with the rotating animation, the count and a countdown of time. When the countdown
        // completes it closes the popup and opens waiteDialog. The cancel button fetches cancel
        // reasons.
        Handler_SharedPreferences.putValue("mastersum", "toWaitersNum", String.valueOf(sumMaster));
        View view;

        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_callservice, null);
        taskPopuwindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        taskPopuwindow.setOutsideTouchable(false);

        View vs = LayoutInflater.from(context).inflate(R.layout.activity_call_service, null);
        taskPopuwindow.showAtLocation(vs, Gravity.CENTER, 0, 80);
        taskPopuwindow.showAsDropDown(view);

        Button btn = (Button) view.findViewById(R.id.bt_cancle_service);
        TextView tv_sumMaster = (TextView) view.findViewById(R.id.tv_sumMaster);
        AroundCircleBall rotatingCircleView = (AroundCircleBall) view
                .findViewById(R.id.aroundcircleball);
        rotatingCircleView.startRotate();
        tv_sumMaster.setText(String.valueOf(sumMaster));
        count_down_task = (CountDown) view.findViewById(R.id.count_down_task);
        // time is 120 for a fresh call, or the remainder the task-info branch computed from
        // startTime.
        count_down_task.initTime(time);
        count_down_task.start();
        count_down_task.setOnTimeCompleteListener(new CountDown.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                count_down_task.stop();
                taskPopuwindow.dismiss();
                waiteDialog();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDescList();
                btn_send.setClickable(true);
            }
        });

    }

    /**
     * 未接单自动结束呼叫任务状态弹窗
     */
    public void waiteDialog() {
        // Popup for a call that nobody accepted in time. Cancel fetches cancel reasons. Continue
        // closes both popups, increments orderNum, saves a new start time so the 120-second window
        // restarts, and asks the server for waiters again.
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_call_service_nomaster, null);
        waitePopuwindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        waitePopuwindow.setOutsideTouchable(false);
        View vs = LayoutInflater.from(context).inflate(R.layout.activity_call_service, null);
        waitePopuwindow.showAtLocation(vs, Gravity.CENTER, 0, 80);
        waitePopuwindow.showAsDropDown(view);

        Button cancelBtn = (Button) view.findViewById(R.id.cancel_service);
        Button confirmBtn = (Button) view.findViewById(R.id.waite);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDescList();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                waitePopuwindow.dismiss();
                if (taskPopuwindow != null && taskPopuwindow.isShowing()) {
                    taskPopuwindow.dismiss();
                }
                // orderNum counts continue presses in this popup, and getMasterSum sends it.
                orderNum++;
                String time = String.valueOf(System.currentTimeMillis());
                Log.d("tasktime", "time===" + time);
                Handler_SharedPreferences.putValue("mastersum", "startTime", time);
                getMasterSum();

            }
        });
    }

    /**
     * 确定继续寻找按钮的接口
     */
    public void getMasterSum() {
        // Sends customerId, taskCode and orderNum, which starts at 0 and counts continue presses
        // from waiteDialog in this activity instance.
        showProDialo("正在请求");// 显示进度条
        JsonObject object = new JsonObject();
        object.addProperty("customerId", Handler_SharedPreferences.getValue("User", "customerId", 0) + "");
        object.addProperty("taskCode", taskCode);
        object.addProperty("orderNum", orderNum);
        MangrovetreeApplication.instance.http.createProxy(this).getMasterSum(object.toString());
    }

    /**
     * 打赏接口
     * 1, “3翁”、“6翁”、“10翁”、“其他翁”四个选项，其中“其他翁”打赏金额输入范围1翁-200翁。
     */
    public void tipTask1(String taskCode, int tipType, String tipMoney) {
        // Sends a money tip, with the amount as the string that was chosen or typed.
        JsonObject object = new JsonObject();
        object.addProperty("tipType", tipType);  //  1不打赏 2差评  3打赏金额
        object.addProperty("taskCode", taskCode);
        object.addProperty("tipMoney", tipMoney);
        MangrovetreeApplication.instance.http.createProxy(this).tipTask(object.toString());
    }

    /**
     * 打赏接口
     * 2, 差评，附带差评原因和内容。
     */
    public void tipTask2(String taskCode, int tipType, String causeCode, String content) {
        // Sends a bad review with its cause code and the typed text, which is empty unless the
        // cause is "5".
        JsonObject object = new JsonObject();
        object.addProperty("tipType", tipType);  //  1不打赏 2差评
        object.addProperty("taskCode", taskCode);
        object.addProperty("causeCode", causeCode);
        object.addProperty("content", content);
        MangrovetreeApplication.instance.http.createProxy(this).tipTask(object.toString());
    }

    /**
     * 打赏接口
     * 3, 不进行任何打赏。
     */
    public void tipTask3(String taskCode, int tipType) {
        // Removes the preference keyed by the task code before sending. This is used both for no
        // tip and for closing the dialog.
        Handler_SharedPreferences.removeValue("Location", taskCode);
        JsonObject object = new JsonObject();
        object.addProperty("tipType", tipType);  //  1不打赏 2差评  3打赏金额 4关闭
        object.addProperty("taskCode", taskCode);
        MangrovetreeApplication.instance.http.createProxy(this).tipTask(object.toString());
    }

    /**
     * 获得差评原因列表
     */
    public void getTipDescList() {
        Log.e("DATA", "tipDescListtipDescList===");
        // Passes an empty string as the body; result shows the reasons it returns under key 999.
        MangrovetreeApplication.instance.http.createProxy(this).getTipDescList("");
    }


    /**
     * Not cancelable. Cancel resets the screen to idle; confirm refreshes the bubble's time and
     * area and resends through addTask.
     */
    private void aginAlert(String msg) {
        aginDialog = new AlertDialog.Builder(context).create();
        aginDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_nomaster, null);
        aginDialog.setView(view, 0, 0, 0, 0);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_service);
        Button confirmBtn = (Button) view.findViewById(R.id.waite);
        TextView messageTv = (TextView) view.findViewById(R.id.message);
        messageTv.setText(msg);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aginDialog.cancel();
                initViewStatus();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_msg_date.setText(Handler_Time.getInstance().getTime(""));
                text_msg_region.setText(getString(R.string.text_call_region, Handler_SharedPreferences.getValue("Location", "areaName", 0)));// 地图定位
                addTask();
                aginDialog.cancel();

            }
        });
        aginDialog.show();

    }

    /**
     * Shown when no waiter is available. Cancel fetches cancel reasons. Confirm saves a new
     * startTime and asks for waiters again with the current orderNum, which it does not increment.
     */
    private void aginMasterAlert() {
        aginMasterDialog = new AlertDialog.Builder(context).create();
        aginMasterDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_master, null);
        aginMasterDialog.setView(view, 0, 0, 0, 0);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_service);
        Button confirmBtn = (Button) view.findViewById(R.id.waite);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_send.setClickable(true);
                aginMasterDialog.cancel();
                cancelDescList();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_send.setClickable(true);
                String time = String.valueOf(System.currentTimeMillis());
                Log.d("tasktime", "time===" + time);
                Handler_SharedPreferences.putValue("mastersum", "startTime", time);
                getMasterSum();
                aginMasterDialog.cancel();

            }
        });
        aginMasterDialog.show();

    }

    /**
     * ***************************弹窗结束*******************************
     */


    @Override
    protected void onStart() {
        // Reloads the customer grade and the V-card flag each time the screen starts. It then
        // refreshes task info, unless onActivityResult has just recorded a request code of 1 or
        // more.
        super.onStart();
        cusGrade = (String) Handler_SharedPreferences.getValue("User", "cusGrade", 0);
        Log.e("getValueByName", "isVcard:" + isVcard + "cusGrade：" + cusGrade);
        getvCard();
        if (imRequestCode < 1) {
            getTaskInfo();
        }
        imRequestCode = -1;
        Log.e("onCreate", "imRequestCode。。。。。。。。" + imRequestCode);
    }

    /**
     * Returns true as soon as one char falls outside the set that isEmojiCharacter accepts. Java
     * chars are UTF-16 units, so the 0x10000 to 0x10FFFF range never matches, and the surrogates
     * of any supplementary character, including most emoji, are rejected. For example, "abc" gives
     * false, while "a" followed by a surrogate pair gives true at index 1. Empty input gives
     * false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            char hs = source.charAt(i);
            if (!isEmojiCharacter(hs)) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }


    /**
     * True for NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. Surrogate units and 0xFFFE
     * and 0xFFFF return false.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 结束此次呼叫服务
     */
    private void endTask() {

        // Posts an empty body, so no task code is sent with this request.
        showProDialo("正在请求");// 显示进度条

        MangrovetreeApplication.instance.http.createProxy(this).endTask("");
    }

    /**
     * 确认结束任务原因
     */
    private void cancelEndTask(String causeCode) {
        // Ends the current task with the chosen end cause, sending customerId and taskCode with
        // it.
        showProDialo("正在请求");// 显示进度条
        JsonObject object = new JsonObject();
        object.addProperty("customerId", Handler_SharedPreferences.getValue("User", "customerId", 0) + "");
        object.addProperty("taskCode", taskCode);
        object.addProperty("causeCode", causeCode);

        MangrovetreeApplication.instance.http.createProxy(this).cancelEndTask(object.toString());
    }

    /**
     * Sends msgType -100 with empty name and text on the LOCALBROADCAST action; -100 is the value
     * receiverAction ignores.
     */
    public void setMessage() {
        Intent intent1 = new Intent("com.caldelix.LOCALBROADCAST");
        intent1.putExtra("name", "");
        intent1.putExtra("text", "");
        intent1.putExtra("msgType", -100);
        context.sendBroadcast(intent1);
    }

}
