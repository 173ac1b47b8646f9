/*
 * Shows a payment barcode and QR code for the user's chosen consumption card and polls the server
 * until a scan finishes. On start it loads the card list. The first non-empty list picks the first
 * card, schedules two repeating timer tasks and asks for a token built from that card and a
 * freshly generated uuid. Each token reply redraws both codes from the token and checks the
 * payment status; a 10-second poll repeats that check and a 70-second timer renews the token.
 * Choosing another card or returning through onRestart replaces the shared uuid and mTimer, and
 * the status reply decides whether to open the payment screen, open the result screen, show an
 * error or close.
 */
package com.caldelix.mangrove.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.OneCardConsumAdapter;
import com.caldelix.mangrove.adapter.OneCardmegAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.EncodingHandler;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@InLayer(parent = R.id.center_common, value = R.layout.activity_consumer_card)
public class DimensionCodeActivity extends CommonActivity {

    private ImageView do_backgo;

    private TextView change_tv;//切换按钮
    private ImageView iv_bar_code;//条形码
    private ImageView iv_2_code;//二维码

    private Dialog dialogOneCard;
    private ListView lv_onecard;
    View view;
    private TextView onecardsum;//消费卡
    private TextView dimcode;//码
    /**
     * Shared by both periodic tasks, so one cancel stops the whole polling cycle; every restart
     * path makes a new Timer before scheduling again.
     */
    private Timer mTimer;
    private OneCardConsumAdapter oneCardConsumAdapter;
    private OneCardmegAdapter oneCardmegAdapter;
    private List<HashMap<String, String>> consCardOrderslist;
    /**
     * Display width in pixels, used as the barcode width so the barcode spans the screen.
     */
    private int screenWidth;
    /**
     * Only 1 on the first card-list reply; it is incremented there so that the token request fires
     * automatically just once.
     */
    private int PAY_NO = 1;
    /**
     * Index of the card last picked in a dialog, kept for the error dialog.
     */
    private int tempmeg = 0;

    /**
     * Request id made of the current time in milliseconds followed by 19 random digits; it is
     * replaced whenever a card is picked or the screen restarts.
     */
    String uuid;
    /**
     * Value from the latest qrView reply; it is drawn into both codes and sent with every status
     * poll and with the screen launches.
     */
    String token;
    String cardCode;
    String onecardcode;
    String errMessage;

    /**
     * Built on the main thread with the no-argument constructor, so it runs messages on the main
     * looper; Timer threads send codes 2 (renew token) and 3 (poll status) so the requests and
     * view changes happen on the UI thread.
     */
    private Handler doActionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    qrview();
                    Log.e("ddddddddd", "输入的内容条形码不支持12");
                    break;
                case 3:
                    scanpayinfo();
                    Log.e("ddddddddd", "输入的内容条形码不支持123");
                    break;
            }
        }
    };

    @Init
    protected void initView() {
        ActivityStack.getInstance().pushActivity(this);
        // Resets the stored card index to 0 each time the screen opens, so an earlier card choice
        // is not carried over.
        Handler_SharedPreferences.putValue("User", "temppor", 0);
        ((TextView) mActionBarToolbar.findViewById(R.id.toolbar_title)).setText("消费卡付款");
        change_tv = (TextView) findViewById(R.id.change_tv);
        dimcode = (TextView) findViewById(R.id.dimcode);
        onecardsum = (TextView) findViewById(R.id.onecardsum);
        iv_bar_code = (ImageView) findViewById(R.id.iv_bar_code);
        iv_2_code = (ImageView) findViewById(R.id.iv_2_code);
        consCardOrderslist = new ArrayList<HashMap<String, String>>();
        /**
         * 获取条形码的宽度
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        createuuid();//生成uiid
        // No task is scheduled here; the periodic tasks start only once the card-list reply holds
        // at least one card.
        mTimer = new Timer();
        onecardarray();//消费卡列表请求数据
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A cancelled java.util.Timer cannot take new tasks, so it is replaced before
        // rescheduling; this also drops tasks queued before the screen was left.
        mTimer.cancel();
        mTimer = new Timer();
        createuuid();//生成uiid
        setTimerTaskqrview();
        setTimerTaskscanpayinfo();
        // Asks for a new token right away instead of waiting 70 seconds, because the uuid has just
        // changed.
        qrview();
        Log.e("ddddddddd", "onRestart");

    }

    /**
     * 生成uuid
     */
    private void createuuid() {
        System.currentTimeMillis();
        // SecureRandom gives the 19 random digits; each nextInt(10) adds one digit from 0 to 9.
        Random rand = new SecureRandom();
        String randtype = "";
        for (int r = 0; r < 19; r++) {
            randtype = randtype + rand.nextInt(10);
        }
        // The result is a string of digits: the millisecond count joined with the 19 random
        // digits, with no separator.
        uuid = System.currentTimeMillis() + randtype;
    }

    /**
     * 条形码定时器
     */
    private void setTimerTaskqrview() {
        // First run after 70 seconds, then every 70 seconds; it only posts code 2, and the handler
        // calls qrview on the main thread.
        mTimer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 2;
                doActionHandler.sendMessage(message);
            }
        }, 70 * 1000, 70 * 1000);
    }

    /**
     * ，扫行支付定时器
     */
    private void setTimerTaskscanpayinfo() {
        // First run after 10 seconds, then every 10 seconds; it posts code 3 so that scanpayinfo
        // polls the payment status.
        mTimer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 3;
                doActionHandler.sendMessage(message);
            }
        }, 10 * 1000, 10 * 1000);
    }

    /**
     * 生成条形码
     */
    private Bitmap createBarCode(String uuid) {
        Bitmap bitmap = null;
        /**
         * 根据不同机型获得不同的长宽
         */
        try {
            // The height is a fixed 120 pixels while the width follows the screen; any encoding
            // failure is caught below, a toast is shown and null is returned.
            bitmap = EncodingHandler.createBarCode(uuid, screenWidth, 120);
            iv_bar_code.setImageBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(this, "输入的内容条形码不支持！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 生成二维码
     */
    private Bitmap createTwoCode(String uuid) {
        Bitmap bitmap = null;
        try {
            // Draws a square code 450 pixels wide. A WriterException shows a toast, while an
            // encoding exception is only logged, and in both cases null is returned.
            bitmap = EncodingHandler.createQRCode(uuid, 450);
            iv_2_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
            Toast.makeText(this, "不支持！", Toast.LENGTH_LONG).show();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * 跳入二维码条形码
     *
     * @param view
     */
    @InListener(ids = {R.id.iv_bar_code, R.id.change_tv}, listeners = OnClick.class)
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the one-code screen with the current token; this view is disabled when the
            // card list comes back empty.
            case R.id.iv_bar_code:// 一码通
                Intent intent = new Intent(getApplicationContext(), OneCodeActivity.class);
                intent.putExtra("token", token);
                startActivity(intent);
                break;
            case R.id.change_tv:// 切换按钮
                showdialog();
                break;
        }
    }

    /**
     * 消费列表
     */
    public void onecardarray() {
        JsonObject json = new JsonObject();
        // Sends an empty JSON object, so the card list is fetched with no filter; the reply
        // arrives in the @InHttp(610) handler.
        MangrovetreeApplication.instance.http.createProxy(this).onecardarray(json.toString());
    }

    /**
     * 生成两个码，需要的参数  卡号uuid uuid
     */
    public void qrview() {
        JsonObject json = new JsonObject();
        // cardCode stays null until the first card-list reply sets it.
        json.addProperty("cardNo", cardCode);//卡号
        json.addProperty("uuid", uuid);
        MangrovetreeApplication.instance.http.createProxy(this).qrView(json.toString());
    }

    /**
     * 扫行支付信息回显url ，传入的参数token  uuid
     */
    public void scanpayinfo() {
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("uuid", uuid);
        Log.e("ffffffffffff", token + "," + uuid);
        MangrovetreeApplication.instance.http.createProxy(this).scanpayinfo(json.toString());
    }

    /**
     * 一卡通列表 回调方法
     */
    @InHttp(610)
    public void onecardarray(ResponseEntity entity) {
        // A status of 1 is handled as a network failure, and nothing else changes.
        if (entity.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            /*
             * 获取服务器返回的值
			 */
            HashMap<String, Object> maprequestdata = (HashMap<String, Object>) Handler_Json.jsonToMap(entity.getContentAsString());
            try {
                // The old list is emptied and then replaced with the list from the reply; if the
                // key is missing the field becomes null and the later null checks skip the card
                // branches.
                consCardOrderslist.clear();
                consCardOrderslist = (List<HashMap<String, String>>) maprequestdata.get("consCardOrders");
                Log.e("consCardOrderslist", consCardOrderslist.toString());
                if (consCardOrderslist != null && consCardOrderslist.size() > 0) {
                    iv_bar_code.setEnabled(true);
                    // Polling starts only for a non-empty list. Both tasks go on the current
                    // mTimer, and any exception in this block is caught and only logged.
                    setTimerTaskqrview();//定时 条形码
                    setTimerTaskscanpayinfo();//定时 ，扫行支付
                    oneCardConsumAdapter.setDatas(consCardOrderslist);
                    oneCardmegAdapter.setDatas(consCardOrderslist);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 判断是否绑定有一卡通
            if (consCardOrderslist != null && consCardOrderslist.size() == 0) {
                iv_bar_code.setEnabled(false);
                showMessage("您没有绑定一卡通卡", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                        mTimer.cancel();
                    }
                });
            }
            //判断卡的位置

            if (consCardOrderslist != null && consCardOrderslist.size() > 0) {
                try {
                    cardCode = consCardOrderslist.get(0).get("cardCode");
                    // Shows the card code from index 12 onward; for example, a 16-character code
                    // displays its last 4 characters. A shorter code throws, and the exception is
                    // caught here.
                    onecardsum.setText("一卡通消费卡(" + consCardOrderslist.get(0).get("cardCode").substring(12) + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                onecardsum.setText("一卡通消费卡(请绑卡)");
            }
            // Requests the first token only on the first reply, even if the list is fetched again.
            if (PAY_NO == 1) {
                qrview();
                PAY_NO++;
            }

        }
    }

    /**
     * 二维码条形码 回调方法
     */
    @InHttp(507)
    public void qrview(ResponseEntity entity) {
        if (entity.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            /*
             * 获取服务器返回的值
			 */
            HashMap<String, Object> maprequestdata = (HashMap<String, Object>) Handler_Json.jsonToMap(entity.getContentAsString());
            Log.d("ffffffffff", "网络请求的数据1：" + maprequestdata.toString());
            token = maprequestdata.get("token") + "";
            // The codes are drawn unless the list is known to be empty, so a null list still shows
            // them.
            if (consCardOrderslist == null || consCardOrderslist.size() != 0) {
                createBarCode(token);// 条形码
                createTwoCode(token);// 二维码
                dimcode.setText(token);
                if (token != null) {
                    // Checks payment status at once for the new token, without waiting for the
                    // 10-second poll.
                    scanpayinfo();
                }
            }
        }
    }

    /**
     * 扫行支付信息回显回调方法
     */
    @InHttp(614)
    public void scanpayinfo(ResponseEntity entity) {
        if (entity.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            /*
             * 获取服务器返回的值
			 */
            HashMap<String, Object> maprequestdata = (HashMap<String, Object>) Handler_Json.jsonToMap(entity.getContentAsString());
            Log.d("ffffffffff", "网络请求的数据3：" + maprequestdata.toString());
            // progress "1" with passPayDiv "1" opens the payment screen with payId 8, the token,
            // the uuid and the order amount, and stops polling so this screen does not launch
            // again.
            if ("1".equals(maprequestdata.get("progress")) && "1".equals(maprequestdata.get("passPayDiv"))) {
                Intent intent = new Intent(getApplicationContext(), PaymenterfaceActivity.class);
                intent.putExtra("payId", 8);
                intent.putExtra("token", token);
                intent.putExtra("uuid", uuid);
                intent.putExtra("payMoney", maprequestdata.get("orderMoney") + "");
                startActivity(intent);
                mTimer.cancel();
            } else if ("2".equals(maprequestdata.get("progress")) && "1".equals(maprequestdata.get("passPayDiv"))) {
                // progress "2" with passPayDiv "1" only closes this screen.
                finish();


            } else if ("1".equals(maprequestdata.get("progress")) && "0".equals(maprequestdata.get("passPayDiv"))) {
                // 此状态不做处理
            } else if ("2".equals(maprequestdata.get("progress")) && "0".equals(maprequestdata.get("passPayDiv"))) {
                // progress "2" with passPayDiv "0" passes the payResult fields to the result
                // screen. Each value goes through string concatenation, so a missing field arrives
                // as the text "null". The screen then closes even if building the intent throws.
                Intent intent = new Intent(getApplicationContext(), ConsumeCardActivity.class);
                try {
                    HashMap<String, Object> map = (HashMap<String, Object>) maprequestdata.get("payResult");
                    intent.putExtra("hotelName", map.get("hotelName") + "");
                    intent.putExtra("merName", map.get("merName") + "");
                    intent.putExtra("trOverTime", map.get("trOverTime") + "");
                    intent.putExtra("trMoney", map.get("trMoney") + "");
                    intent.putExtra("cardNo", map.get("cardNo") + "");
                    startActivity(intent);
                    Log.d("ffffffffff", "map：" + map.get("cardNo") + map.get("hotelName") + map.get("merName") + map.get("trOverTime") + map.get("trMoney"));
                    mTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            } else if (maprequestdata.get("errMessage") != null && !"".equals(maprequestdata.get("errMessage"))) {
                errMessage = maprequestdata.get("errMessage") + "";
                showdialogmeg();
                mTimer.cancel();
            }

        }
    }


    /**
     * 自定义弹出框--消费列表适配器数据无消息
     */
    public void showdialog() {
        // A new view is inflated on every call, while the adapter and the Dialog object are
        // created once and reused.
        view = getLayoutInflater().inflate(R.layout.dialog_onecardsum, null);
        lv_onecard = (ListView) view.findViewById(R.id.lv_onecard);
        do_backgo = (ImageView) view.findViewById(R.id.do_backgo);
        if (oneCardConsumAdapter == null) {
            oneCardConsumAdapter = new OneCardConsumAdapter(consCardOrderslist, lv_onecard);
        }
        lv_onecard.setAdapter(oneCardConsumAdapter);
        oneCardConsumAdapter.setLintener(new OneCardConsumAdapter.ListClick() {
            @Override
            public void click(HashMap oneCardConsum, int temp) {
                // Picking a card stores its index and code in preferences, makes a new uuid and a
                // new Timer, restarts both tasks and requests a token at once, so the old codes
                // stop being valid for payment.
                cardCode = oneCardConsum.get("cardCode") + "";
                onecardsum.setText("一卡通消费卡(" + cardCode.substring(12) + ")");
                Handler_SharedPreferences.putValue("User", "temppor", temp);
                Handler_SharedPreferences.putValue("User", "cardCode", cardCode);
                createuuid();//生成uiid
                mTimer.cancel();
                mTimer = new Timer();
                Log.e("ddddddddd3", "temp" + temp + "cardCode" + cardCode);
                setTimerTaskqrview();//定时 条形码
                setTimerTaskscanpayinfo();//定时 ，扫行支付
                qrview();
                dialogOneCard.dismiss();
                tempmeg = temp;
            }
        });
        if (dialogOneCard == null) {
            dialogOneCard = new Dialog(this, R.style.transparentFrameWindowStyle);
        }
        do_backgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOneCard.dismiss();
            }
        });
        Window window = dialogOneCard.getWindow();
        window.setGravity(Gravity.CENTER);
        // Wrap-content width and full height for the dialog content, centred by the gravity set
        // above.
        dialogOneCard.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialogOneCard.show();
    }

    /**
     * 自定义弹出框--消费列表适配器数错误
     */
    public void showdialogmeg() {
        view = getLayoutInflater().inflate(R.layout.dialog_onecardmeg, null);
        lv_onecard = (ListView) view.findViewById(R.id.lv_onecard);
        TextView drop = (TextView) view.findViewById(R.id.drop);
        try {
            consCardOrderslist = (List<HashMap<String, String>>) consCardOrderslist.remove(tempmeg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new adapter is built on every call, unlike showdialog, which reuses its own.
        oneCardmegAdapter = new OneCardmegAdapter(consCardOrderslist, lv_onecard);
        lv_onecard.setAdapter(oneCardmegAdapter);
        oneCardmegAdapter.setLintener(new OneCardmegAdapter.ListClick() {
            @Override
            public void click(HashMap oneCardConsum, int temp) {
                // Same restart sequence as in showdialog, except that the card code is not written
                // to preferences.
                cardCode = oneCardConsum.get("cardCode") + "";
                onecardsum.setText("一卡通消费卡(" + cardCode.substring(12) + ")");
                Handler_SharedPreferences.putValue("User", "temppor", temp);
                Log.e("ddddddddd4", "temp" + temp + "cardCode" + cardCode);
                createuuid();//生成uiid
                mTimer.cancel();
                mTimer = new Timer();
                setTimerTaskqrview();//定时 条形码
                setTimerTaskscanpayinfo();//定时 ，扫行支付
                qrview();
                dialogOneCard.dismiss();
                oneCardmegAdapter.notifyDataSetChanged();
                tempmeg = temp;
            }
        });
        drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOneCard.dismiss();
            }
        });
        // Shares the single Dialog with showdialog, so only one of the two lists shows at a time.
        if (dialogOneCard == null) {
            dialogOneCard = new Dialog(this, R.style.transparentFrameWindowStyle);
        }
        Window window = dialogOneCard.getWindow();
        window.setGravity(Gravity.CENTER);
        dialogOneCard.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialogOneCard.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread so that no further messages reach the handler after the screen is
        // gone, then removes the screen from ActivityStack.
        mTimer.cancel();
        ActivityStack.getInstance().popActivity(this);
    }

}
