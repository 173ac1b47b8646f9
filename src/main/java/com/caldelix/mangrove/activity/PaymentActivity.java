/*
 * Runs the order payment screen. It loads the amount, balances and usable cards for one order,
 * preselects a payment channel, and hands the chosen channel to one of three places: a shared
 * payment screen, an Alipay or WeChat SDK call, or an offline-payment request. Launch extras and
 * an optional PayParamInfoBean set the order type, amounts and codes. onResume then starts the
 * pleasePay-then-moneybag load chain, or first fetches the user's openBalance flag. The 607
 * response fills the channel images, payId and a countdown, and tv_pay dispatches on payId. The
 * "User" shared preferences carry state across visits: initView resets several keys and onResume
 * reads them back.
 */
package com.caldelix.mangrove.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.ChargemoneyAdapter;
import com.caldelix.mangrove.adapter.OneCardConsumAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.entity.PayParamInfoBean;
import com.caldelix.mangrove.setting.SettingPayPasswordActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.DateUtil;
import com.caldelix.mangrove.zhifubaoapi.PayResult;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_System;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ioc library inflates this layout into the common parent. Each view field below is assigned
 * by hand in initView and stays null until that method has run.
 */
@InLayer(value = R.layout.activity_order_payment_style,parent = R.id.center_common)
public class PaymentActivity extends CommonActivity {
	private TextView timeView;
	private TextView tv_zhishupay;
	private TextView order_code;
	private TextView order_zhishu;
	private TextView orderstyle;
	private TextView order_type;
	private TextView zhishu_textcolor;
	//VHouse
	private TextView cardTypeName;
	private TextView vhouseName;
	private TextView vhouseCode;
	private TextView vhouseOfUse;
	private TextView vhouseStatus;
	private TextView vhouseInvoice;
	private TextView vhouseableIdx;
	private TextView vhouseTime;
	private TextView cardStatus;
	private TextView cardCodeNo;
	private TextView rangeOfUse;
	private TextView validTime;
	private TextView zhishu_yue;
	private TextView cardInvoice;
	private TextView availableIdx;
	private TextView vacancies_no;
	private TextView vhouse_char;
	private TextView zhishu_visi;
	private Button charge_money;
	private TextView custom_onecard;
	private TextView onecard_tv;
	private Button tv_pay;

	private TextView dujia_char;
	private TextView dujia_bind;
	private TextView name_type;
	private TextView dujia_right;
	private ImageView channel_1;
	private ImageView channel_2;
	private ImageView channel_3;
	private ImageView channel_4;
	private ImageView channel_5;
	private ImageView channel_6;
	private ImageView channel_7;
	private ImageView channel_8;
	private ImageView holiday_go;
	private ImageView onecard_go;
	private TextView holiday_tv;
	private LinearLayout dujiaka_pay;
	private LinearLayout huikuan;
	private LinearLayout dujiacard_hei;
	private LinearLayout anchang_ll;
	private LinearLayout ll_anchang;
	private LinearLayout alipay_gone;
	private LinearLayout weixinpay_gone;
	private LinearLayout zhishupay_gone;
	private LinearLayout ll_money;
	private LinearLayout bankpay;
	private LinearLayout time_lin;
	private LinearLayout checkout;
	private LinearLayout v_house;
	private LinearLayout zhishupay;
	private LinearLayout moneypay;
	private LinearLayout pay_height;
	/**
	 * linearParams, linearParams_dujia and linear_money are the layouts' own LayoutParams objects,
	 * captured once in initView. Later code changes their height or top margin and sets them back.
	 * This resizes the holiday-card block (51dp collapsed, 170dp expanded) or pay_height (120dp).
	 */
	private LinearLayout.LayoutParams linearParams;
	private LinearLayout.LayoutParams linearParams_dujia;
	private LinearLayout.LayoutParams linear_money;
	/**
	 * Last minute and second split computed in onTick. Each is used only to build the countdown
	 * label.
	 */
	private Long seconds;
	private Long minutes;
	/**
	 * Per-channel flags read right after channelgone to pick the channel's image. While a flag is
	 * false, its initial value, the tapped channel gets default_true.
	 */
	private boolean zishuStatus = false;
	private boolean jiaCardStatus = false;
	private boolean oneCardStatus = false;
	private boolean aliPayStatus = false;
	private boolean wxPayStatus = false;
	private boolean bankStatus = false;
	private boolean anChangStatus = false;
	/**
	 * cdNo and cdType come from PayParamInfoBean and are also saved to preferences under "cdNo"
	 * and "cdt". After a successful Alipay payment for sourceType "4", both are forwarded to
	 * WebOneCardChaActivity.
	 */
	private String cdNo;
	private String cdType;
	private String sysTime;
	private String effectiveTime;
	private String serialNum;
	/**
	 * Shared Intent slot reused by most navigation paths. It holds the launch intent while
	 * initView reads extras, and afterwards whichever screen was started last.
	 */
	private Intent intent;
	private Dialog cosDialog;
	private Dialog dialogOneCard;
	/**
	 * Consume-card list size saved by an earlier 607 response. When it equals the new list size
	 * and a chosen card code is stored, the 607 handler returns without refreshing the list.
	 */
	private int OneCardListsize;
	private List<HashMap<String, String>> consCardOrderslist;
	private String setscrite;
	/**
	 * Holds at most one map, the response's accountIdx object. Its rechargeIdx and revparIdx
	 * values are summed into zhishuprice.
	 */
	private List<HashMap<String, Object>> accountIdx;
	private List<HashMap<String, Object>> holidayCardList;
	private List<HashMap<String, Object>> vCardList;
	/**
	 * Selected payment type. 1 is channel_1, 2 the holiday card, 3 the consume card, 4 zhifubaoPay
	 * (Alipay) and 5 weixinPay (WeChat). 6 and 7 are offline payWay "1" and "2", and 9 is the V
	 * card. With 0 or any other value, tv_pay only shows the choose-a-type toast.
	 */
	private int payId;
	/**
	 * Raw suportPayType text from the 607 response. "0", "1", "2" and "3" each pick their own
	 * visible channels and default payId. Any other value, including "null" when the key is
	 * absent, skips the automatic choice.
	 */
	private String supportPayType;
	private String cardCodes;
	private int holidayCardListsize;
	/**
	 * Countdown length in milliseconds: effectiveTime minus sysTime. For example, 1,800,000 starts
	 * the label at 30:00.
	 */
	private Long realtime;
	/**
	 * rechargeIdx from the accountIdx map, added to revparIdx to give zhishuprice.
	 */
	private double balance;
	private String totalPrice;
	private String usable;
	/**
	 * supportHolidayCard from the 607 response, as text. duJiaPay only hides or expands the
	 * holiday block when this is "1".
	 */
	private String supportHolidayCardcode;
	private String money;
	private ListView lv_charge;
	private ChargemoneyAdapter chargemoneyAdapter;
	private OneCardConsumAdapter oneCardConsumAdapter;
	private String cardTypeNames;
	private String availableIdxs;
	private String validTimes;
	private String onecardcode;
	/**
	 * Optional launch payload. When present, its sourceType replaces the launch extra and decides
	 * which amounts, codes and channels are used.
	 */
	private PayParamInfoBean payParamInfoBean;
	private String orderCode;
	private String orderIdx;
	/**
	 * Pay order number for the current payment. It comes from the 606 response, from
	 * PayParamInfoBean, or from serialNum in the tip flows. It is sent with payment requests and
	 * passed to the payment and result screens.
	 */
	private String payOrderNo;
	/**
	 * Spendable total for channel_1, compared as a double with orderIdx. For example, 300 + 50 =
	 * 350 against an orderIdx of "400" disables channel_1.
	 */
	private double zhishuprice;
	/**
	 * Payment type read back from the "initpayId" preference when initType is "0". It defaults to
	 * 1 when nothing was saved.
	 */
	private int initpayId;
	/**
	 * Becomes 1 once the user touches a payment control, and most click branches also save it to
	 * preferences. onResume reads it back, and the 607 handler runs its automatic channel choice
	 * only while it is 0.
	 */
	private int initpaytag;
	private String cardCode;
	/**
	 * The single live countdown. startCountDownTime replaces it. onStop, onDestroy, TIME_FLAG and
	 * most paths that leave the screen cancel it.
	 */
	private CountDownTimer timer;
	private IWXAPI msgApi;
	/**
	 * revparIdx from the accountIdx map, added to balance to give zhishuprice.
	 */
	private double revparIdx;
	private String holcardcode;
	private int initholidaytag;
	private int initonecard;
	private String onecardcodes;
	/**
	 * resultStatus from the last Alipay PayResult. Only "9000" takes the success route.
	 */
	private String resultStatus;
	private String paycash;
	/**
	 * sourceType read back from preferences on the success thread. The success route therefore
	 * follows the type that initView saved from PayParamInfoBean.
	 */
	private String oldtype;
	private String taskCode;
	private String sourceType;
	/**
	 * Holds whichever non-cancelable dialog was built last, from aginAlert or offlindialog. Each
	 * of its buttons cancels through this field.
	 */
	private AlertDialog aginDialog;
	/**
	 * Payment-account flag, from the "openBalance" extra or the response with id 11. "0" leads to
	 * aginAlert. "1" lets the card-binding pages open and, in that response, starts the load
	 * chain.
	 */
	private String openBalance;
	private UIReceiver uiReceiver;
	private String wherefrom;
	/**
	 * Preference copy read in onResume. "0" means the user opened a card chooser or the charge
	 * page before coming back. In that case the 607 handler restores the saved initpayId instead
	 * of choosing a channel again.
	 */
	private String initType;
	/**
	 * Set to 4 or 5 by the last Alipay or WeChat tap, and 0 if neither was tapped. It is forwarded
	 * with payId 9 so the V card payment screen receives the last online channel picked.
	 */
	private int vcardpayId;
	private String vvalidTimes;
	private String vcardCode;


	/**
	 * Starts a countdown of time milliseconds that ticks once a second. Each tick writes minutes
	 * and seconds into timeView, and on finish it opens OrderActivity without finishing this
	 * screen. The timer field is simply replaced, so an earlier timer must be cancelled first.
	 * onResume posts TIME_FLAG for this before the 607 response restarts it.
	 */
	public void startCountDownTime(long time) {
		timer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Example: 125,000 ms remaining gives minutes 2 and seconds 5, and the label reads
				// "2:05".
				minutes = (millisUntilFinished / 1000 / 60) % 60;
				seconds = (millisUntilFinished / 1000) % 60;
				String format = formatTwoDigits(seconds);
				timeView.setText(String.valueOf(minutes) + ":" + format);
			}

			// Pads a single-digit second count with a leading zero: 7 becomes "07" and 12 stays
			// "12". The Double conversion only serves the below-ten test.
			private String formatTwoDigits(long seconds) {
				String s = "" + seconds;
				Double f = Double.valueOf(s);
				if (f < 10) {
					s = "0" + s;
				}
				return s;
			}

			@Override
			public void onFinish() {
				// On expiry the order list opens on top; this activity stays in the stack.
				intent = new Intent(PaymentActivity.this,OrderActivity.class);
				startActivity(intent);
			}
		};
		timer.start();
	}

	@Init
	protected void initView() {
		// 将当前Activity推入栈中
		// Paired with popActivity in onDestroy.
		ActivityStack.getInstance().pushActivity(this);
		accountIdx = new ArrayList<HashMap<String, Object>>();
		holidayCardList = new ArrayList<HashMap<String, Object>>();
		vCardList = new ArrayList<HashMap<String, Object>>();
		// Clears saved row indexes, the chooser flag and the touched flag left from an earlier
		// visit. The first 607 response of this visit therefore takes the fresh-load branch and
		// runs the automatic channel choice.
		Handler_SharedPreferences.putValue("User", "holtemp", 0);
		Handler_SharedPreferences.putValue("User", "temppor", 0);
		Handler_SharedPreferences.putValue("User", "initType", "");
		Handler_SharedPreferences.putValue("User", "initpaytag", 0);
		// Paired with unRegisterUIReceiver in onDestroy. The null check inside makes a repeated
		// call do nothing.
		registerUIReceiver();
		consCardOrderslist = new ArrayList<HashMap<String, String>>();
		// The card dialogs build their own adapters; these hold the lists until one opens.
		chargemoneyAdapter = new ChargemoneyAdapter(holidayCardList, new ListView(this), orderIdx);
		oneCardConsumAdapter = new OneCardConsumAdapter(consCardOrderslist, new ListView(this));
		// WeChat API instance that payresultwec uses to check the installed app and send the
		// PayReq. It is registered once here, before any request can be sent.
		msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
		// The toolbar's back arrow takes the same confirm-and-route path as the system back
		// button.
		mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitPayOkorNo();
			}
		});
		TextView viewById = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
		viewById.setText("订单支付");
		timeView = (TextView) findViewById(R.id.tash_time);
		tv_zhishupay = (TextView) findViewById(R.id.tv_zhishupay);
		order_code = (TextView) findViewById(R.id.order_code);
		order_zhishu = (TextView) findViewById(R.id.order_zhishu);
		orderstyle = (TextView) findViewById(R.id.orderstyle);
		order_type = (TextView) findViewById(R.id.order_type);
		zhishu_textcolor = (TextView) findViewById(R.id.zhishu_textcolor);
		cardTypeName = (TextView) findViewById(R.id.cardTypeName);
		vhouseName = (TextView) findViewById(R.id.vhouseName);
		vhouseCode = (TextView) findViewById(R.id.vhouseCode);
		vhouseOfUse = (TextView) findViewById(R.id.vhouseOfUse);
		vhouseStatus = (TextView) findViewById(R.id.vhouseStatus);
		vhouseInvoice = (TextView) findViewById(R.id.vhouseInvoice);
		vhouseableIdx = (TextView) findViewById(R.id.vhouseableIdx);
		vhouseTime = (TextView) findViewById(R.id.vhouseTime);
		cardStatus = (TextView) findViewById(R.id.cardStatus);
		cardCodeNo = (TextView) findViewById(R.id.cardCode);
		rangeOfUse = (TextView) findViewById(R.id.rangeOfUse);
		validTime = (TextView) findViewById(R.id.validTime);
		zhishu_yue = (TextView) findViewById(R.id.zhishu_yue);
		cardInvoice = (TextView) findViewById(R.id.cardInvoice);
		availableIdx = (TextView) findViewById(R.id.availableIdx);
		vacancies_no = (TextView) findViewById(R.id.vacancies_no);
		vhouse_char = (TextView) findViewById(R.id.vhouse_char);
		zhishu_visi = (TextView) findViewById(R.id.zhishu_visi);
		charge_money = (Button) findViewById(R.id.charge_money);
		custom_onecard = (TextView) findViewById(R.id.custom_onecard);
		onecard_tv = (TextView) findViewById(R.id.onecard_tv);
		tv_pay = (Button) findViewById(R.id.tv_pay);
		dujia_char = (TextView) findViewById(R.id.dujia_char);
		dujia_bind = (TextView) findViewById(R.id.dujia_bind);
		name_type = (TextView) findViewById(R.id.name_type);
		dujia_right = (TextView) findViewById(R.id.dujia_right);
		channel_1 = (ImageView) findViewById(R.id.channel_1);
		channel_2 = (ImageView) findViewById(R.id.channel_2);
		channel_3 = (ImageView) findViewById(R.id.channel_3);
		channel_4 = (ImageView) findViewById(R.id.channel_4);
		channel_5 = (ImageView) findViewById(R.id.channel_5);
		channel_6 = (ImageView) findViewById(R.id.channel_6);
		channel_7 = (ImageView) findViewById(R.id.channel_7);
		channel_8 = (ImageView) findViewById(R.id.channel_8);
		holiday_go = (ImageView) findViewById(R.id.holiday_go);
		onecard_go = (ImageView) findViewById(R.id.onecard_go);
		holiday_tv = (TextView) findViewById(R.id.holiday_tv);
		dujiaka_pay = (LinearLayout) findViewById(R.id.dujiaka_pay);
		huikuan = (LinearLayout) findViewById(R.id.huikuan);
		dujiacard_hei = (LinearLayout) findViewById(R.id.dujiacard_hei);
		anchang_ll = (LinearLayout) findViewById(R.id.anchang_ll);
		ll_anchang = (LinearLayout) findViewById(R.id.ll_anchang);
		alipay_gone = (LinearLayout) findViewById(R.id.alipay_gone);
		weixinpay_gone = (LinearLayout) findViewById(R.id.weixinpay_gone);
		zhishupay_gone = (LinearLayout) findViewById(R.id.zhishupay_gone);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		bankpay = (LinearLayout) findViewById(R.id.bankpay);
		time_lin = (LinearLayout) findViewById(R.id.time_lin);
		checkout = (LinearLayout) findViewById(R.id.checkout);
		v_house = (LinearLayout) findViewById(R.id.V_house);//V卡
		zhishupay = (LinearLayout) findViewById(R.id.zhishupay);
		moneypay = (LinearLayout) findViewById(R.id.moneypay);
		pay_height = (LinearLayout) findViewById(R.id.pay_height);
		// Captured once. duJiaPay, setholidayshow and initdujiakagone edit these same objects and
		// apply them again.
		linearParams = (LinearLayout.LayoutParams) dujiacard_hei.getLayoutParams();
		linearParams_dujia = (LinearLayout.LayoutParams) dujia_char.getLayoutParams();
		linear_money = (LinearLayout.LayoutParams) pay_height.getLayoutParams();
		channel_2.setEnabled(true);
		intent = getIntent();
		if (intent != null) {
			money = intent.getStringExtra("moneyq");
			taskCode = intent.getStringExtra("taskCode");
			orderCode = intent.getStringExtra("orderCode");
			serialNum = intent.getStringExtra("serialNum");
			wherefrom = intent.getStringExtra("WHERR_FROM");
			sourceType = intent.getStringExtra("sourceType");
			openBalance = intent.getStringExtra("openBalance");
			setscrite = intent.getStringExtra("to_payment");
			// payId from the caller, 0 when absent. The sourceType branches below may overwrite
			// it.
			payId = intent.getIntExtra("payId", 0);
			showordercode();
			// Normalises the amount to two decimals: "12.5" becomes "12.50" and "3" becomes
			// "3.00". This step is outside any try, so a non-numeric extra throws
			// NumberFormatException here.
			if (money != null && !"".equals(money)) {
				DecimalFormat df = new DecimalFormat("######0.00");
				money = df.format( Double.parseDouble( money ));
				tv_zhishupay.setText(money);
				name_type.setText("元");
			}
			//添加type
			if (sourceType != null && !"".equals(sourceType)) {
				if ("0".equals(sourceType)) {
					order_type.setText("订房订单");
					time_lin.setVisibility(View.VISIBLE);
				}
				if ("1".equals(sourceType)) {
					order_type.setText("订房订单");
					time_lin.setVisibility(View.VISIBLE);
				}
				if ("8".equals(sourceType)) {
					order_type.setText("V客会订房");
					time_lin.setVisibility(View.VISIBLE);
					zhishu_visi.setVisibility(View.VISIBLE);
				}
			}
			Log.e("payOrderNopayOrderNo", "taskCode=====" + taskCode + "orderCode=====" + orderCode + "serialNum=====" + serialNum);
			// Tip flow from CallServiceActivity. The task code replaces the order code and the
			// money row is hidden, leaving Alipay and WeChat. channel_5 is drawn as picked.
			// sourceType is rewritten to "100" so the later "100" checks (exit routing, order
			// label) treat this the same as the bean's "100" case.
			if (wherefrom != null && serialNum != null && "CallServiceActivity".equals(wherefrom)) {
				order_code.setText(taskCode);
				order_type.setText("呼叫管家打赏");
				ll_money.setVisibility(View.GONE);
				alipay_gone.setVisibility(View.VISIBLE);
				weixinpay_gone.setVisibility(View.VISIBLE);
				channel_5.setImageResource(R.mipmap.default_true);
				sourceType = "100";
				payOrderNo = serialNum;
				totalPrice = money;
			}
			payParamInfoBean = (PayParamInfoBean) intent.getSerializableExtra("PayParamInfoBean");
			Log.e("web", "payParamInfoBean=====" + payParamInfoBean);
			// The bean's sourceType replaces any earlier value. sourceType, cdNo and cdType are
			// saved to preferences so the Alipay success thread can route by order type. An
			// exception from any getter is printed, and the fields set before it remain.
			if (payParamInfoBean != null) {
				try {
					sourceType = payParamInfoBean.getData().getSourceType();
					cdNo = payParamInfoBean.getData().getCdNo();
					cdType = payParamInfoBean.getData().getCdType();
					Handler_SharedPreferences.putValue("User","sourceType",sourceType);
					Handler_SharedPreferences.putValue("User","cdNo",cdNo);
					Handler_SharedPreferences.putValue("User","cdt",cdType);
					if ("0".equals(sourceType)) {
						order_type.setText("订房订单");
						orderCode = payParamInfoBean.getData().getOrderCode();
						Log.e("payOrderNopayOrderNo", "orderCode1=====" + orderCode);
						showordercode();
						time_lin.setVisibility(View.VISIBLE);
					}
					if ("1".equals(sourceType)) {
						order_type.setText("订房订单");
						time_lin.setVisibility(View.VISIBLE);
						orderCode = payParamInfoBean.getData().getOrderCode();
						showordercode();
						orderIdx = payParamInfoBean.getData().getPayIdx();
						paycash = payParamInfoBean.getData().getPayCash();
					}
					// Shows Alipay, WeChat, ll_anchang and bankpay. Takes the amount and pay order
					// number from the bean and preselects channel_4 as payId 4. onResume skips
					// pleasePay for this type, so these values are not reloaded from the server.
					if ("2".equals(sourceType)) {
						alipay_gone.setVisibility(View.VISIBLE);
						weixinpay_gone.setVisibility(View.VISIBLE);
						ll_anchang.setVisibility(View.VISIBLE);
						bankpay.setVisibility(View.VISIBLE);
						order_type.setText("购卡订单");
						orderCode = payParamInfoBean.getData().getOrderCode();
						totalPrice = payParamInfoBean.getData().getPayCash();
						payOrderNo = payParamInfoBean.getData().getPayOrderCode();
						showordercode();
						Log.e("payOrderNo", "payOrderNo23=====" + payOrderNo);
						tv_zhishupay.setText(totalPrice);
						name_type.setText("元");
						payId = 4;
						channel_4.setImageResource(R.mipmap.default_true);
					}
					// Types "3" and "4" hide zhishupay and moneypay and shrink pay_height to
					// 120dp, leaving only Alipay and WeChat, with Alipay preselected. onResume
					// does not start the load chain for either type.
					if ("3".equals(sourceType)) {
						alipay_gone.setVisibility(View.VISIBLE);
						weixinpay_gone.setVisibility(View.VISIBLE);
						totalPrice = payParamInfoBean.getData().getPayCash();
						payOrderNo = payParamInfoBean.getData().getPayOrderCode();
						orderCode = payParamInfoBean.getData().getOrderCode();
						tv_zhishupay.setText(totalPrice);
						name_type.setText("元");
						payId = 4;
						channel_4.setImageResource(R.mipmap.default_true);
						zhishupay.setVisibility(View.GONE);
						moneypay.setVisibility(View.GONE);
						linear_money.height = Handler_System.dip2px(120);
						pay_height.setLayoutParams(linear_money);
					}
					if ("4".equals(sourceType)) {
						linear_money.height = Handler_System.dip2px(120);
						pay_height.setLayoutParams(linear_money);
						zhishupay.setVisibility(View.GONE);
						moneypay.setVisibility(View.GONE);
						alipay_gone.setVisibility(View.VISIBLE);
						weixinpay_gone.setVisibility(View.VISIBLE);
						totalPrice = payParamInfoBean.getData().getPayCash();
						payOrderNo = payParamInfoBean.getData().getPayOrderCode();
						orderCode = payParamInfoBean.getData().getOrderCode();
						tv_zhishupay.setText(totalPrice);
						name_type.setText("元");
						payId = 4;
						channel_4.setImageResource(R.mipmap.default_true);
					}
					// Same setup as type "2", but bankpay and ll_anchang stay hidden.
					if ("6".equals(sourceType)) {
						alipay_gone.setVisibility(View.VISIBLE);
						weixinpay_gone.setVisibility(View.VISIBLE);
						totalPrice = payParamInfoBean.getData().getPayCash();
						order_type.setText("购卡订单");
						payOrderNo = payParamInfoBean.getData().getPayOrderCode();
						orderCode = payParamInfoBean.getData().getOrderCode();
						showordercode();
						tv_zhishupay.setText(totalPrice);
						name_type.setText("元");
						payId = 4;
						channel_4.setImageResource(R.mipmap.default_true);
					}
					if ("8".equals(sourceType)) {
						time_lin.setVisibility(View.VISIBLE);
						zhishu_visi.setVisibility(View.VISIBLE);
						orderCode = payParamInfoBean.getData().getOrderCode();
						order_type.setText("V客会订房");
						showordercode();
						Log.e("payOrderNopayOrderNo", "orderactivity=====");
					}
					// Tip paid from the bean. taskCode and serialNum come from the bean, and the
					// 607 request is sent directly with serialNum, skipping the 606 step. The
					// progress dialog opened right after is dismissed by the 607 handler.
					if ("100".equals(sourceType)) {
						money = payParamInfoBean.getData().getPayCash();
						serialNum = payParamInfoBean.getData().getPayOrderCode();
						taskCode = payParamInfoBean.getData().getOrderCode();
						tv_zhishupay.setText(money);
						Log.e("payOrderNopayOrderNo", "serialNum22=====" + serialNum);
						moneybag(serialNum);
						showProDialo();

						payOrderNo = serialNum;
						totalPrice = money;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows orderIdx as the amount with the 点 unit, as used for channel_1 and the holiday card.
	 * Does nothing while orderIdx is null or empty.
	 */
	private void settvorderIdx() {
		if (orderIdx != null && !"".equals(orderIdx)) {
			tv_zhishupay.setText(orderIdx);
			name_type.setText("点");
			tv_pay.setText("立即支付");
		}
	}

	/**
	 * Shows totalPrice with the 元 unit, as used for the consume card and cash channels. Skipped
	 * while totalPrice is null or empty.
	 */
	private void settotalPrice() {
		if (totalPrice != null && !"".equals(totalPrice)) {
			tv_zhishupay.setText(totalPrice);
			name_type.setText("元");
			tv_pay.setText("立即支付");
		}
	}

	private void showordercode() {
		if (orderCode != null && !"".equals(orderCode))
			order_code.setText(  orderCode);
	}

	/**
	 * 度假卡支付弹窗
	 */
	private void showholidaydialog() {
		// A new content view and adapter are built on every open, while the Dialog object is
		// created once and reused. The list therefore shows whatever holidayCardList holds at the
		// moment of opening.
		View dujiadialog = getLayoutInflater().inflate(R.layout.dialog_holiday, null);
		if (cosDialog == null) {
			cosDialog = new Dialog(PaymentActivity.this, R.style.transparentFrameWindowStyle);
		}
		cosDialog.getWindow().setGravity(Gravity.TOP);
		cosDialog.setContentView(dujiadialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		cosDialog.show();
		lv_charge = (ListView) dujiadialog.findViewById(R.id.lv_charge);
		ImageView do_back = (ImageView) dujiadialog.findViewById(R.id.do_back);
		TextView bindcard = (TextView) dujiadialog.findViewById(R.id.bindcard);
		lv_charge.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//进行单选操作
		// 创建适配器
		chargemoneyAdapter = new ChargemoneyAdapter(holidayCardList, lv_charge, orderIdx);
		lv_charge.setAdapter(chargemoneyAdapter);
		chargemoneyAdapter.setListener(new ChargemoneyAdapter.ListClick() {
			@Override
			public void click(HashMap maps, int i, String orderIdx) {
				Log.d("map", "mapmapmap：" + maps.toString());
				// The picked row index is saved under "holtemp" before the list redraws. It is
				// reset to 0 when the user goes off to bind a new card.
				Handler_SharedPreferences.putValue("User", "holtemp", i);
				chargemoneyAdapter.notifyDataSetChanged();
				cardTypeNames = "" + maps.get("cardTypeName");
				availableIdxs = "" + maps.get("availableIdx");
				cardCodes = "" + maps.get("cardCode");
				// The label uses the last four characters, so a card code shorter than four
				// characters throws StringIndexOutOfBoundsException here.
				dujia_char.setText("度假卡支付(" + cardCodes.substring(cardCodes.length() - 4, cardCodes.length()) + ")");
				Handler_SharedPreferences.putValue("User", "holcardCode", cardCodes);
				Ioc.getIoc().getLogger().debug("cardCodes :" + cardCodes);
				// Masks all but the last four characters, adding a space and an extra asterisk at
				// the start of each group of four. For a 16-character code, k runs 0 to 11 and the
				// text becomes " ***** ***** *****" followed by a space and the last four.
				StringBuilder builder = new StringBuilder();
				for (int k = 0; k < cardCodes.length() - 4; k++) {
					if (k % 4 == 0) {
						builder.append(" *");
					}
					builder.append("*");
				}
				cardCodeNo.setText(builder + " " + cardCodes.substring(cardCodes.length() - 4, cardCodes.length()));
				dujia_bind.setVisibility(View.GONE);
				dujia_right.setVisibility(View.GONE);
				cardTypeName.setText(cardTypeNames);
				availableIdx.setText(availableIdxs);
				// Code-to-label mappings. rangeOfUse, cardStatus and cardInvoice each accept "0"
				// or "1"; any other value leaves the previous label on screen.
				if ("0".equals(maps.get("rangeOfUse"))) {
					rangeOfUse.setText("红树林系列酒店");
				}
				if ("1".equals(maps.get("rangeOfUse"))) {
					rangeOfUse.setText("平台通用");
				}
				if ("0".equals(maps.get("cardStatus"))) {
					cardStatus.setText("正常");
				}
				if ("1".equals(maps.get("cardStatus"))) {
					cardStatus.setText("已冻结");
				}
				if ("0".equals(maps.get("cardInvoice"))) {
					cardInvoice.setText("未开发票");
				}
				if ("1".equals(maps.get("cardInvoice"))) {
					cardInvoice.setText("已开发票");
				}
				// validTime arrives as epoch milliseconds in text form and is shown as yyyy-MM-dd
				// in the device time zone. A non-numeric value is caught, and validTimes keeps its
				// earlier content.
				if (maps.get("validTime") != null) {
					try {
						String vt = maps.get("validTime").toString().trim();
						Date date = new Date(Long.parseLong(vt));
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						validTimes = format.format(date);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				validTime.setText(validTimes);
				// Order matters here. duJiaPay resets every channel image before marking
				// channel_2. setchannel_1 and setchannel_3 then grey out channel_1 if zhishuprice
				// is short, and channel_3 if no consume card exists.
				cosDialog.dismiss();
				duJiaPay();
				setchannel_1();//指数优先
				setchannel_3();
				// The picked card becomes the payment type. It is saved so a resume with initType
				// "0" marks channel_2 again.
				payId = 2;
				Handler_SharedPreferences.putValue("User", "initpayId", payId);
			}
		});

		do_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cosDialog.dismiss();
			}
		});
		bindcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts binding a new card. It resets the row index and sets initholiday to 1 so
				// the next 607 response reloads the holiday list. openBalance "0" sends the user
				// to aginAlert first, "1" opens the binding page, and any other value does
				// nothing.
				Handler_SharedPreferences.putValue("User", "holtemp", 0);
				Handler_SharedPreferences.putValue("User", "initholiday", 1);
				if ("0".equals(openBalance)) {
					aginAlert();
				}
				if ("1".equals(openBalance)) {
					intent = new Intent(PaymentActivity.this, WebViewCommonActivity.class);
					intent.putExtra("tag", "9");
					startActivity(intent);
					if (timer != null) {
						timer.cancel();
					}
				}
			}
		});
	}

	private View onecardview;

	/**
	 * The ioc library binds this handler to the listed view ids. The switch dispatches on R.id; an
	 * id that matches no case falls to default and does nothing.
	 */
	@InListener(ids = {2131820946, 2131820953, 2131820981, 2131820989, 2131820986, 2131820992, 2131820999, 2131820969,
			2131821005, 2131820952, 2131820950, 2131820980}, listeners = OnClick.class)
	public void onClick(View view) {
		switch (view.getId()) {
			// channel_1 selects and shows the amount in 点. setchannel_2 and setchannel_3 then grey
			// out card channels that cannot be used, and the choice is saved as initpayId 1.
			case R.id.channel_1:
				zhishuPay();//指数
				settvorderIdx();
				setchannel_2();
				setchannel_3();
				payId = 1;
				initpaytag = 1;
				Handler_SharedPreferences.putValue("User", "initpayId", payId);
				Handler_SharedPreferences.putValue("User", "initpaytag", initpaytag);
				break;
			// Opening a card chooser sets initType "0". After a return from a binding page, the
			// 607 handler then restores the saved selection instead of recomputing it.
			case R.id.dujiacard_hei:
				initpaytag = 1;
				showholidaydialog();//度假卡
				Handler_SharedPreferences.putValue("User", "initType", "0");
				break;
			case R.id.ll_money:
				initpaytag = 1;
				showonecarddialog();//一卡通
				Handler_SharedPreferences.putValue("User", "initType", "0");
				Handler_SharedPreferences.putValue("User", "initpaytag", initpaytag);
				break;
			// Leaves for the charge page with orderIdx and payOrderNo and stops the countdown. On
			// return, onResume starts the load chain again and the 607 response restarts the
			// timer.
			case R.id.charge_money:
				initpaytag = 1;
				Handler_SharedPreferences.putValue("User", "initType", "0");
				Handler_SharedPreferences.putValue("User", "initpaytag", initpaytag);
				intent = new Intent(PaymentActivity.this, ZhishuchargeActivity.class);
				intent.putExtra("orderIdx", orderIdx);
				intent.putExtra("payOrderNo", payOrderNo);
				startActivity(intent);
				if (timer != null) {
					timer.cancel();
				}
				break;
			// channel_8 keeps its own image and channelgone is not called. Only payId, the button
			// text and the touched flag change. payId 9 is not saved as initpayId.
			case R.id.channel_8://v会
				tv_pay.setText("立即支付");
				payId = 9;
				setchannel_1();
				initpaytag = 1;
				Handler_SharedPreferences.putValue("User", "initpaytag", initpaytag);
				break;
			case R.id.channel_2:
				duJiaPay();//度假卡
				settvorderIdx();
				setchannel_1();
				setchannel_3();
				payId = 2;
				initpaytag = 1;
				Handler_SharedPreferences.putValue("User", "initpayId", payId);
				Handler_SharedPreferences.putValue("User", "initpaytag", initpaytag);
				break;
			case R.id.channel_3:
				oneCardPay();//一卡通
				settotalPrice();
				setchannel_1();
				setchannel_2();
				payId = 3;
				initpaytag = 1;
				Handler_SharedPreferences.putValue("User", "initpayId", payId);
				Handler_SharedPreferences.putValue("User", "initpaytag", initpaytag);
				break;

			// Alipay and WeChat also set vcardpayId, which a later payId 9 payment forwards to the
			// payment screen.
			case R.id.channel_4:
				Log.d("cardCode", "payOrderNo222333：" + payOrderNo);
				settotalPrice();
				useAliPay();//支付宝
				setchannel_1();
				setchannel_2();
				setchannel_3();
				payId = 4;
				vcardpayId = 4;
				initpaytag = 1;
				Handler_SharedPreferences.putValue("User", "initpayId", payId);
				Handler_SharedPreferences.putValue("User", "initpaytag", initpaytag);
				break;
			case R.id.channel_5:
				Log.d("cardCode", "payOrderNo222：" + payOrderNo);
				useWxPay();//微信
				settotalPrice();
				setchannel_1();
				setchannel_2();
				setchannel_3();
				payId = 5;
				vcardpayId = 5;
				initpaytag = 1;
				Handler_SharedPreferences.putValue("User", "initpayId", payId);
				Handler_SharedPreferences.putValue("User", "initpaytag", initpaytag);
				break;
			// The offline types change the button text and open their details section. Their
			// request goes out only when tv_pay is pressed.
			case R.id.channel_6:
				useBankPay();//汇款
				tv_pay.setText("提交订单");
				payId = 6;

				setchannel_1();
				setchannel_2();
				setchannel_3();
				initpaytag = 1;
				Handler_SharedPreferences.putValue("User", "initpayId", payId);
				Handler_SharedPreferences.putValue("User", "initpaytag", initpaytag);
				break;
			case R.id.channel_7:
				anChangPay();//案场
				setchannel_1();
				setchannel_2();
				setchannel_3();
				tv_pay.setText("提交订单");
				payId = 7;
				initpaytag = 1;
				Handler_SharedPreferences.putValue("User", "initpayId", payId);
				Handler_SharedPreferences.putValue("User", "initpaytag", initpaytag);
				break;
			// Stops the countdown on every tap, before the selected payId is checked.
			case R.id.tv_pay:
				if (timer != null) {
					timer.cancel();
				}
				Log.d("payIdpayIdpayId", "payId：" + payId);
				if (payId == 1) {
					// Strict comparison, so a total equal to orderIdx passes. 400 against "400"
					// opens the payment screen; 399.5 disables channel_1 and shows the toast
					// instead.
					if (zhishuprice < Double.valueOf(orderIdx)) {
						vacancies_no.setVisibility(View.VISIBLE);
						channel_1.setImageResource(R.mipmap.default_un);
						channel_1.setEnabled(false);
						zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
						Toast.makeText(getApplicationContext(), "请选择支付类型", Toast.LENGTH_SHORT).show();
						break;
					} else {
						intent = new Intent(getApplicationContext(), PaymenterfaceActivity.class);
						intent.putExtra("orderIdx", orderIdx);
						intent.putExtra("payId", payId);
						intent.putExtra("payOrderNo", payOrderNo);
						startActivity(intent);
					}
				} else if (payId == 2) {
					// Needs a holiday card code, set either by supportHolidayCard from the first
					// card or by the chooser.
					if (cardCodes != null && !"".equals(cardCodes)) {
						intent = new Intent(getApplicationContext(), PaymenterfaceActivity.class);
						intent.putExtra("payId", payId);
						intent.putExtra("orderIdx", orderIdx);
						intent.putExtra("cardNo", cardCodes);
						Log.d("cardCodes", "cardCodes：" + cardCodes);
						Log.d("orderIdx", "orderIdx：" + orderIdx);
						intent.putExtra("payOrderNo", payOrderNo);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "您没有选择度假卡", Toast.LENGTH_SHORT).show();
						break;
					}
				} else if (payId == 3) {
					// Needs onecardcode, set from the first consume card in the 607 response or by
					// the chooser.
					if (onecardcode != null && !"".equals(onecardcode)) {
						intent = new Intent(getApplicationContext(), PaymenterfaceActivity.class);
						intent.putExtra("payId", payId);
						intent.putExtra("orderIdx", orderIdx);
						intent.putExtra("payOrderNo", payOrderNo);
						intent.putExtra("onecardcode", onecardcode);
						intent.putExtra("totalPrice", totalPrice);
						intent.putExtra("wherefrom", wherefrom);
						Log.d("payOrderNopayOrderNo", "payOrderNopayOrderNo：" + payOrderNo);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "您没有选择一卡通消费卡", Toast.LENGTH_SHORT).show();
						break;
					}
				} else if (payId == 4) {
					// When the tip-flow fields are empty, falls back to the pay order number and
					// total from the bean or the 606 and 607 responses. serialNum and money keep
					// these values for later taps.
					if (serialNum == null || "".equals(serialNum)) {
						serialNum = payOrderNo;
					}
					if (money == null || "".equals(money)) {
						money = totalPrice;
					}
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("payOrderNo", serialNum);
					String total = "" + money;
					jsonObject.addProperty("payAmount", total);
					// clientIp is the first non-loopback address found by getHostIp, or null when
					// none is found.
					jsonObject.addProperty("clientIp", getHostIp());
					MangrovetreeApplication.instance.http.createProxy(this).zhifubaoPay(jsonObject.toString());
				} else if (payId == 5) {
					if (serialNum == null || "".equals(serialNum)) {
						serialNum = payOrderNo;
					}
					if (money == null || "".equals(money)) {
						money = totalPrice;
					}
					// payresultwec dismisses this dialog when the response arrives.
					showProDialo("请求微信支付...");
					Log.e("微信支付", "payId = 5");
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("payOrderNo", serialNum);
					String total = "" + money;
					jsonObject.addProperty("payAmount", total);
					jsonObject.addProperty("clientIp", "192.168.2.2");
					MangrovetreeApplication.instance.http.createProxy(this).weixinPay(jsonObject.toString());
				} else if (payId == 6) {
					Log.e("线下支付-汇款、案场", "payId = 6");
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("orderNo", orderCode);
					jsonObject.addProperty("payWay", "1");
					MangrovetreeApplication.instance.http.createProxy(this).offlinepay(jsonObject.toString());
				} else if (payId == 7) {
					Log.e("线下支付-汇款、案场", "payId = 7");
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("orderNo", orderCode);
					jsonObject.addProperty("payWay", "2");
					MangrovetreeApplication.instance.http.createProxy(this).offlinepay(jsonObject.toString());
				} else if (payId == 9) {
					Log.e("v客会支付", "payId = 8");
					intent = new Intent(getApplicationContext(), PaymenterfaceActivity.class);
					intent.putExtra("payId", payId);
					intent.putExtra("vcardpayId", vcardpayId);
					intent.putExtra("orderIdx", orderIdx);
					intent.putExtra("payOrderNo", payOrderNo);
					intent.putExtra("cardNo", vcardCode);
					Log.d("payOrderNopayOrderNo", "payOrderNopayOrderNo：" + payOrderNo);
					startActivity(intent);
				} else {
					Toast.makeText(this, "请选择支付类型", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 一卡通消费卡选择弹窗
	 */
	private void showonecarddialog() {
		// Same pattern as the holiday chooser: a fresh view and adapter on each open, and one
		// reused Dialog.
		onecardview = getLayoutInflater().inflate(R.layout.dialog_onecard, null);
		if (dialogOneCard == null) {
			dialogOneCard = new Dialog(PaymentActivity.this, R.style.transparentFrameWindowStyle);
		}
		dialogOneCard.getWindow().setGravity(Gravity.TOP);
		dialogOneCard.setContentView(onecardview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialogOneCard.show();
		ListView lv_onecard = (ListView) onecardview.findViewById(R.id.lv_onecard);
		ImageView do_back = (ImageView) onecardview.findViewById(R.id.do_back);
		TextView bindonecard = (TextView) onecardview.findViewById(R.id.bindonecard);
		// 创建适配器
		oneCardConsumAdapter = new OneCardConsumAdapter(consCardOrderslist, lv_onecard);
		lv_onecard.setAdapter(oneCardConsumAdapter);
		oneCardConsumAdapter.setLintener(new OneCardConsumAdapter.ListClick() {
			@Override
			public void click(HashMap maps, int i) {
				onecardcode = "" + maps.get("cardCode");
				// The label shows the code from index 12 onward. A 16-character code shows its
				// last four, a 12-character code shows nothing, and a shorter code throws.
				custom_onecard.setText("一卡通消费卡(" + onecardcode.substring(12) + ")");
				dialogOneCard.dismiss();
				// The chosen code and row index persist. A later 607 response whose list size is
				// unchanged keeps this choice instead of preselecting the first card.
				Handler_SharedPreferences.putValue("User", "onecardcodes", onecardcode);
				Handler_SharedPreferences.putValue("User", "temppor", i);
				channelgone();
				channel_3.setImageResource(oneCardStatus ? R.mipmap.default_false : R.mipmap.default_true);
				setchannel_1();
				setchannel_2();
				payId = 3;
				Handler_SharedPreferences.putValue("User", "initpayId", payId);
			}
		});

		do_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogOneCard.dismiss();
			}
		});
		bindonecard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Binding flow for consume cards. Unlike the holiday version, it does nothing when
				// openBalance is null or empty, and it opens its page with tag "8".
				Handler_SharedPreferences.putValue("User", "temppor", 0);
				Handler_SharedPreferences.putValue("User", "initonecard", 1);
				if (openBalance != null && !"".equals(openBalance)) {
					if ("0".equals(openBalance)) {
						aginAlert();
					}
					if ("1".equals(openBalance)) {
						intent = new Intent(PaymentActivity.this, WebViewCommonActivity.class);
						intent.putExtra("tag", "8");
						startActivity(intent);
						if (timer != null) {
							timer.cancel();
						}
					}
				}
			}
		});
	}

	/**
	 * 获取Ip地址
	 *
	 * @return String
	 */
	public static String getHostIp() {
		// Walks the network interfaces in enumeration order and returns the first non-loopback
		// address as text; it may be IPv4 or IPv6. Returns null when no such address exists or
		// enumeration throws.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface nif = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress mInetAddress = enumIpAddr.nextElement();
					if (!mInetAddress.isLoopbackAddress()) {
						return mInetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Each use method resets the seven channel images and the extra sections through channelgone,
	 * then marks its own channel. All of them except duJiaPay also collapse the holiday block with
	 * initdujiakagone.
	 */
	private void zhishuPay() {
		channelgone();
		channel_1.setImageResource(zishuStatus ? R.mipmap.default_false : R.mipmap.default_true);
		charge_money.setClickable(true);
		initdujiakagone();
	}

	private void duJiaPay() {
		channelgone();
		channel_2.setImageResource(jiaCardStatus ? R.mipmap.default_false : R.mipmap.default_true);
		// Holiday handling applies only when supportHolidayCard was "1". An empty list hides
		// dujiaka_pay and shows the bind prompts; a non-empty list shows the card details and
		// expands the block to 170dp.
		if (supportHolidayCardcode != null && !"".equals(supportHolidayCardcode)) {
			if (holidayCardList != null) {
				if ("1".equals(supportHolidayCardcode) && holidayCardList.size() == 0) {
					dujiaka_pay.setVisibility(View.GONE);
					dujia_bind.setVisibility(View.VISIBLE);
					dujia_right.setVisibility(View.VISIBLE);
				} else if ("1".equals(supportHolidayCardcode) && holidayCardList.size() > 0) {
					dujiaka_pay.setVisibility(View.VISIBLE);
					linearParams.height = Handler_System.dip2px(170);
					linearParams_dujia.topMargin = Handler_System.dip2px(15);
					dujiacard_hei.setLayoutParams(linearParams);
					dujia_char.setLayoutParams(linearParams_dujia);
				}
			}
		}
	}

	private void oneCardPay() {
		channelgone();
		channel_3.setImageResource(oneCardStatus ? R.mipmap.default_false : R.mipmap.default_true);
		initdujiakagone();
	}

	private void useAliPay() {
		channelgone();
		channel_4.setImageResource(aliPayStatus ? R.mipmap.default_false : R.mipmap.default_true);
		dujiaka_pay.setVisibility(View.GONE);
		initdujiakagone();
	}

	private void useWxPay() {
		channelgone();
		channel_5.setImageResource(wxPayStatus ? R.mipmap.default_false : R.mipmap.default_true);
		initdujiakagone();
	}

	private void useBankPay() {
		channelgone();
		channel_6.setImageResource(bankStatus ? R.mipmap.default_false : R.mipmap.default_true);
		huikuan.setVisibility(View.VISIBLE);
		initdujiakagone();
	}

	private void anChangPay() {
		channelgone();
		channel_7.setImageResource(anChangStatus ? R.mipmap.default_false : R.mipmap.default_true);
		anchang_ll.setVisibility(View.VISIBLE);
		initdujiakagone();
	}

	/**
	 * channel_8 is not reset here, so the V card mark is separate from these seven.
	 */
	private void channelgone() {
		dujiaka_pay.setVisibility(View.GONE);
		huikuan.setVisibility(View.GONE);
		anchang_ll.setVisibility(View.GONE);
		channel_1.setImageResource(R.mipmap.default_false);
		channel_2.setImageResource(R.mipmap.default_false);
		channel_3.setImageResource(R.mipmap.default_false);
		channel_4.setImageResource(R.mipmap.default_false);
		channel_5.setImageResource(R.mipmap.default_false);
		channel_6.setImageResource(R.mipmap.default_false);
		channel_7.setImageResource(R.mipmap.default_false);
	}

	/**
	 * Collapses the holiday block to 51dp with a 15dp top margin on dujia_char, and makes
	 * holiday_go unclickable.
	 */
	private void initdujiakagone() {
		linearParams.height = Handler_System.dip2px(51);
		linearParams_dujia.topMargin = Handler_System.dip2px(15);
		dujiacard_hei.setLayoutParams(linearParams);
		dujia_char.setLayoutParams(linearParams_dujia);
		holiday_go.setClickable(false);
	}

	@Override
	public void onBackPressed() {
		exitPayOkorNo();
	}

	/**
	 * Shared by the back button and the toolbar arrow. Only the confirm action acts; it sends the
	 * tip notice, stops the timer, opens the page that suits the order type, and finishes this
	 * screen.
	 */
	private void exitPayOkorNo() {
		showConfirm("您的支付尚未完成，确定放弃支付？", true, new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// Sends tipType 1 with taskCode before leaving, whatever the order type.
				tipTask3(taskCode, 1);
				if (timer != null) {
					timer.cancel();
				}
				// Tip flows go back to CallServiceActivity with the paysucess extra. Types "0",
				// "1" and "8" open the order list. "2" and "6" return to their card purchase pages
				// with the order code. Any other type just finishes.
				if (wherefrom != null || "100".equals(sourceType)) {
					try {
						if ("CallServiceActivity".equals(wherefrom) || "100".equals(sourceType)) {
							intent = new Intent(PaymentActivity.this, CallServiceActivity.class);
							intent.putExtra("paysucess", "paysucess");
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if ("0".equals(sourceType)) {
					intent = new Intent(PaymentActivity.this, OrderActivity.class);
					startActivity(intent);
				}
				if ("1".equals(sourceType)) {
					intent = new Intent(PaymentActivity.this, OrderActivity.class);
					startActivity(intent);
				}
				if ("2".equals(sourceType)) {//购卡
					intent = new Intent(PaymentActivity.this, WebHolidayToPayActivity.class);
					intent.putExtra("tag", "5");
					intent.putExtra("orderCode", orderCode);
					startActivity(intent);
				}
				if ("6".equals(sourceType)) {
					intent = new Intent(PaymentActivity.this, WebVCardToPayActivity.class);
					intent.putExtra("tag", "12");
					intent.putExtra("orderCode", orderCode);
					startActivity(intent);
				}
				if ("8".equals(sourceType)) {
					intent = new Intent(PaymentActivity.this, OrderActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
	}

	/**
	 * Posts tipType and taskCode; this screen handles no response to this request.
	 */
	public void tipTask3(String taskCode, int tipType) {
		JsonObject jo = new JsonObject();
		jo.addProperty("tipType", tipType);
		jo.addProperty("taskCode", taskCode);
		MangrovetreeApplication.instance.http.createProxy(PaymentActivity.this).tipTask(jo.toString());
	}

	/**
	 * Step one of the load chain. The 606 response gives payOrderNo, which the 607 request then
	 * uses to fetch amounts, balances, cards and times. The progress dialog shown here is
	 * dismissed in the 607 handler, or in the 606 handler when no pay order number comes back.
	 */
	public void pleasePay(String orderCode) {
		showProDialo();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("orderCode", orderCode);
		MangrovetreeApplication.instance.http.createProxy(this).pleasePay(jsonObject.toString());
	}

	/**
	 * Sends the 607 request for one pay order number. The caller opens the progress dialog, and
	 * the 607 handler dismisses it.
	 */
	public void moneybag(String npayOrderNo) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("payOrderNo", npayOrderNo);
		MangrovetreeApplication.instance.http.createProxy(this).moneybag(jsonObject.toString());
	}

	/**
	 * Sends an empty JSON body. The response with id 11 carries openBalance.
	 */
	private void getBindingInfoByTkt() {
		JsonObject jsonObject = new JsonObject();
		MangrovetreeApplication.instance.http.createProxy(this).getUserInfo(jsonObject.toString());
	}


	/**
	 * Handles the zhifubaoPay response; status 1 means the request failed. Otherwise packageValue
	 * goes to PayTask.payV2. That call blocks, so it runs on its own thread, and the result map is
	 * posted to mHandler as SDK_PAY_FLAG.
	 */
	@InHttp(123)
	public void payresultAli(ResponseEntity r) {
		if (r.getStatus() == 1) {
			Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, Object> aliresult = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
			final String packageValue = aliresult.get("packageValue") + "";

			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(PaymentActivity.this);
					// 调用支付接口，获取支付结果
					Map<String, String> result = alipay.payV2(packageValue, true);
					Message msg = Message.obtain();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	@InHttp(200)
	public void payresultwec(ResponseEntity r) {
		// Dismisses the dialog opened when tv_pay sent weixinPay, before any check.
		dismissProDialog();
		Ioc.getIoc().getLogger().debug(r.getContentAsString());
		Log.d("WxPayActivity", "网络请求的数据：" + r.getContentAsString());
		if (r.getStatus() == 1) {
			Toast.makeText(PaymentActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, Object> weresult = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
			Log.d("WxPayActivity", "网络请求的数据："+weresult.toString());
			if (msgApi != null) {
				// The request is sent only if WeChat is installed and its API is supported;
				// otherwise a toast explains why nothing happens.
				if (!msgApi.isWXAppInstalled()) {
					Toast.makeText(PaymentActivity.this, "您没有安装微信，请安装微信后再进行支付或选择其他支付方式",
							Toast.LENGTH_LONG).show();
				} else if (!msgApi.isWXAppSupportAPI()) {
					Toast.makeText(PaymentActivity.this, "当前版本不支持支付功能",
							Toast.LENGTH_LONG).show();
				} else {
					PayReq req = new PayReq();
					// Each of these seven keys must be in the response; a missing key makes
					// toString throw NullPointerException.
					req.appId = weresult.get("appId").toString();
					req.partnerId = weresult.get("partnerId").toString();
					req.prepayId = weresult.get("prepayId").toString();
					req.nonceStr = weresult.get("nonceStr").toString();
					req.timeStamp = weresult.get("timeStamp").toString();
					req.packageValue = weresult.get("packageValue").toString();
					req.sign = weresult.get("sign").toString();
					msgApi.sendReq(req);
				}
			}
		}
	}

	/**
	 * First link of the load chain. On success it stores payOrderNo and sends the 607 request with
	 * it, leaving the progress dialog open. A missing or empty payOrderNo dismisses the dialog and
	 * stops the chain.
	 */
	@InHttp(606)
	public void pleasepay(ResponseEntity r) {
		Ioc.getIoc().getLogger().debug(r.getContentAsString());
		Log.d("pleasepay", "网络请求的数据：" + r.getContentAsString());
		if (r.getStatus() == 1) {
			dismissProDialog();
			Toast.makeText(PaymentActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, Object> aliresult = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
			Log.d("pleasepay", "网络请求的数据：" + aliresult.toString());
			if (aliresult.get("payOrderNo") != null && !"".equals(aliresult.get("payOrderNo"))) {
				payOrderNo = "" + aliresult.get("payOrderNo");
				moneybag(aliresult.get("payOrderNo") + "");
			} else {
				dismissProDialog();
			}
		}
	}

	/**
	 * Second link of the load chain. It reads the amount, index price, balances, card lists, V
	 * card and times, starts the countdown, and fills the card sections. It then either restores
	 * the user's earlier channel (initType "0") or, on a fresh load, chooses one from
	 * suportPayType.
	 */
	@InHttp(607)
	public void moneybag(ResponseEntity r) {
		dismissProDialog();
		Ioc.getIoc().getLogger().debug(r.getContentAsString());
		Log.d("moneybag1111111111", "网络请求的数据：" + r.getContentAsString());
		if (r.getStatus() == 1) {
			Toast.makeText(PaymentActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, Object> aliresult = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
			// Values are copied with "" + concatenation, so an absent key becomes the text "null".
			supportPayType = "" + aliresult.get("suportPayType");
			totalPrice = "" + aliresult.get("orderMoney");
			orderIdx = "" + aliresult.get("orderIdx");
			showordercode();
			effectiveTime = "" + aliresult.get("effectiveTime");
			sysTime = "" + aliresult.get("sysTime");
			// Example: rechargeIdx 300 and revparIdx 50 give zhishuprice 350.0 and the label
			// "350.0点". setchannel_1 then greys out channel_1 if 350 is below orderIdx.
			if (aliresult.get("accountIdx") != null && !"".equals(aliresult.get("accountIdx"))) {
				accountIdx.clear();
				accountIdx.add((HashMap) aliresult.get("accountIdx"));
				if (accountIdx != null && accountIdx.size() > 0) {
					balance = Double.valueOf("" + accountIdx.get(0).get("rechargeIdx"));
					revparIdx = Double.valueOf("" + accountIdx.get(0).get("revparIdx"));
					zhishuprice = balance + revparIdx;
				}
				Log.d("balance", "balancebalance2：" + balance+"revparIdx:"+revparIdx+"zhishuprice:"+zhishuprice);
				zhishu_yue.setText((balance + revparIdx) + "点");
				setchannel_1();//指数优先
			}
			// 倒计时：有效时间与系统时间之差
			try {
				// Both timestamps go through DateUtil and are parsed as long. A parse failure is
				// caught and no countdown starts for this response.
				realtime = Long.parseLong(DateUtil.parseTimestampMillis(effectiveTime.trim()))- Long.parseLong(DateUtil.parseTimestampMillis(sysTime.trim()));
				Log.e("realtime",realtime+"");
				startCountDownTime(realtime);
			} catch (Exception e) {
				e.printStackTrace();
			}

			//度假卡
			initholidaytag = (Integer) Handler_SharedPreferences.getValue("User", "initholiday", 1);
			holcardcode = (String) Handler_SharedPreferences.getValue("User", "holcardCode", 0);
			if (1 == initholidaytag) {
				Log.d("holcardCode", "holcardCode：" + holcardcode);
				supportHolidayCardcode = "" + aliresult.get("supportHolidayCard");
				if ("1".equals(aliresult.get("supportHolidayCard"))) {//判断有度假卡帖标签
					if (!"".equals(aliresult.get("holidayCardList")) && aliresult.get("holidayCardList") != null) {
						try {
							holidayCardList.clear();
							holidayCardList = (List) aliresult.get("holidayCardList");
							holidayCardListsize = (Integer) Handler_SharedPreferences.getValue("User", "holidayCardList", 1);
							Log.d("supportHolidayCard", "holidayCardListsize：" + holidayCardListsize + "holidayCardList.size()：" + holidayCardList.size());
							// 已选过度假卡且列表未变化时不再刷新
							if (holcardcode != null && !"".equals(holcardcode) && holidayCardList.size() == holidayCardListsize) {
								return;
							}
							Handler_SharedPreferences.putValue("User", "holidayCardList", holidayCardList.size());
							chargemoneyAdapter.setDatas(holidayCardList);
							chargemoneyAdapter.notifyDataSetChanged();
							supportHolidayCard();
							Log.d("supportHolidayCard", "supportHolidayCard33：" + holcardcode);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("supportHolidayCard", "supportHolidayCard22：" + holcardcode);
					} else {
						// supportHolidayCard "1" with a missing or empty list disables channel_2.
						channel_2.setImageResource(R.mipmap.default_un);
						channel_2.setEnabled(false);
					}
				}
			}
			//一卡通
			initonecard = (Integer) Handler_SharedPreferences.getValue("User", "initonecard", 1);
			onecardcodes = (String) Handler_SharedPreferences.getValue("User", "onecardcodes", 0);
			Log.e("initonecard", "" + initonecard);
			if (1 == initonecard) {
				if ("1".equals(aliresult.get("supportConsumeCard"))) {
					Log.d("consumeCardList", "consumeCardListconsumeCardList1：" + aliresult.get("consumeCardList"));
					if ("".equals(aliresult.get("consumeCardList")) || aliresult.get("consumeCardList") == null) {
						channel_3.setImageResource(R.mipmap.default_un);
						channel_3.setEnabled(false);
					} else {
						try {
							consCardOrderslist.clear();
							consCardOrderslist = (List<HashMap<String, String>>) aliresult.get("consumeCardList");
							OneCardListsize = (Integer) Handler_SharedPreferences.getValue("User", "consCardOrderslistSize", 1);
							// 已选过消费卡且列表未变化时不再刷新
							if (onecardcodes != null && !"".equals(onecardcodes) && consCardOrderslist.size() == OneCardListsize) {
								return;
							}
							Handler_SharedPreferences.putValue("User", "consCardOrderslistSize", consCardOrderslist.size());
							oneCardConsumAdapter.setDatas(consCardOrderslist);
							oneCardConsumAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (consCardOrderslist != null) {
							if (consCardOrderslist.size() == 0) {
								channel_3.setImageResource(R.mipmap.default_un);
								channel_3.setEnabled(false);
								custom_onecard.setText("一卡通消费卡");
								onecard_go.setVisibility(View.GONE);
								onecard_tv.setVisibility(View.VISIBLE);
							} else {
								// With cards present, the first card is preselected as
								// onecardcode, so channel_3 can pay without opening the chooser.
								onecardcode = "" + consCardOrderslist.get(0).get("cardCode");
								custom_onecard.setText("一卡通消费卡(" + onecardcode.toString().substring(12) + ")");
								onecard_go.setVisibility(View.VISIBLE);
								onecard_tv.setVisibility(View.GONE);
							}
						}
					}
				}
			}
			Log.e("initTypeinitType2", initType);
			// initType "0" marks only the saved channel and sets payId. The other images keep
			// whatever the earlier steps of this handler set.
			if ("0".equals(initType)) {
				initpayId = (Integer) Handler_SharedPreferences.getValue("User", "initpayId", 1);
				Log.e("payIdpayId", "" + initpayId);
				if (initpayId == 1) {
					channel_1.setImageResource(R.mipmap.default_true);
					payId = 1;
				}
				if (initpayId == 2) {
					channel_2.setImageResource(R.mipmap.default_true);
					payId = 2;
				}
				if (initpayId == 3) {
					channel_3.setImageResource(R.mipmap.default_true);
					payId = 3;
				}
				if (initpayId == 4) {
					channel_4.setImageResource(R.mipmap.default_true);
					payId = 4;
				}
				if (initpayId == 5) {
					channel_5.setImageResource(R.mipmap.default_true);
					payId = 5;
				}
				if (initpayId == 6) {
					channel_6.setImageResource(R.mipmap.default_true);
					payId = 6;
				}
				if (initpayId == 7) {
					channel_7.setImageResource(R.mipmap.default_true);
					payId = 7;
				}
			} else {
				//一卡通
				if ("1".equals(aliresult.get("supportConsumeCard")) && !"".equals(aliresult.get("consumeCardList")) && aliresult.get("consumeCardList") != null) {
					try {
						consCardOrderslist = (List) aliresult.get("consumeCardList");
						Handler_SharedPreferences.putValue("User", "consCardOrderslistSize", consCardOrderslist.size());
						oneCardConsumAdapter.setDatas(consCardOrderslist);
						oneCardConsumAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (consCardOrderslist != null) {
						if (consCardOrderslist.size() == 0) {
							channel_3.setImageResource(R.mipmap.default_un);
							channel_3.setEnabled(false);
							custom_onecard.setText("一卡通消费卡");
							onecard_go.setVisibility(View.GONE);
							onecard_tv.setVisibility(View.VISIBLE);
						} else {
							onecardcode = "" + consCardOrderslist.get(0).get("cardCode");
							custom_onecard.setText("一卡通消费卡(" + onecardcode.toString().substring(12) + ")");
							onecard_go.setVisibility(View.VISIBLE);
							onecard_tv.setVisibility(View.GONE);
						}
					}
				}
				if ("0".equals(aliresult.get("supportConsumeCard"))) {
					channel_3.setImageResource(R.mipmap.default_un);
					channel_3.setEnabled(false);
				}
				// supportHolidayCard "0" collapses the holiday block. "1" fills the card details,
				// or disables channel_2 if the list is missing. Any other value also disables
				// channel_2.
				if ("0".equals(aliresult.get("supportHolidayCard"))) {
					initdujiakagone();
				}
				supportHolidayCardcode = "" + aliresult.get("supportHolidayCard");
				if ("1".equals(aliresult.get("supportHolidayCard"))) {//判断有度假卡帖标签
					Log.d("holidayCardList", "data.get：" + aliresult.get("holidayCardList"));
					if ("".equals(aliresult.get("holidayCardList")) || aliresult.get("holidayCardList") == null) {
						channel_2.setImageResource(R.mipmap.default_un);
						channel_2.setEnabled(false);
					} else {
						try {
							holidayCardList = (List) aliresult.get("holidayCardList");
							Handler_SharedPreferences.putValue("User", "holidayCardList", holidayCardList.size());
							chargemoneyAdapter.setDatas(holidayCardList);
							chargemoneyAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						supportHolidayCard();
					}
				} else {
					channel_2.setImageResource(R.mipmap.default_un);
					channel_2.setEnabled(false);
				}
				Log.d("vCardList", "vCardList：" + aliresult.get("supportVCard"));
				// supportVCard "1" sets payId 9 before the automatic choice below, which may
				// replace it. The vCard map supplies the labels: name, availableIdx with the 晚
				// unit, masked code, status, range, invoice and validity date.
				if ("1".equals(aliresult.get("supportVCard"))) {//判断有虚拟卡
					payId = 9;
					vCardList.clear();
					vCardList.add((HashMap) aliresult.get("vCard"));
					Log.d("vCardList", "vCardList：" + vCardList.toString());
					Log.d("vCardList", "vCardList：" + vCardList);
					vhouseName.setText("" + vCardList.get(0).get("cardTypeName"));
					vhouseableIdx.setText(vCardList.get(0).get("availableIdx") + "晚");
					vhouseCode.setText("**** **** **** " + vCardList.get(0).get("cardCode").toString().substring(vCardList.get(0).get("cardCode").toString().length() - 4, vCardList.get(0).get("cardCode").toString().length()));
					vhouse_char.setText("V客会支付(" + vCardList.get(0).get("cardCode").toString().substring(vCardList.get(0).get("cardCode").toString().length() - 4, vCardList.get(0).get("cardCode").toString().length()) + ")");
					vcardCode = "" + vCardList.get(0).get("cardCode");

					if (vCardList != null && vCardList.size() > 0) {
						vhouseName.setText("" + vCardList.get(0).get("cardTypeName"));
						vhouseableIdx.setText(vCardList.get(0).get("availableIdx") + "晚");
						vhouseCode.setText("**** **** **** " + vCardList.get(0).get("cardCode").toString().substring(vCardList.get(0).get("cardCode").toString().length() - 4, vCardList.get(0).get("cardCode").toString().length()));
						// This second label uses characters 12 to 16, which matches the last four
						// only for 16-character codes; shorter codes throw here.
						vhouse_char.setText("V客会支付(" + vCardList.get(0).get("cardCode").toString().substring(12, 16) + ")");
						vcardCode = "" + vCardList.get(0).get("cardCode");

						if ("0".equals(vCardList.get(0).get("cardStatus"))) {
							vhouseStatus.setText("正常");
						}
						if ("1".equals(vCardList.get(0).get("cardStatus"))) {
							vhouseStatus.setText("已冻结");
						}
						if ("2".equals(vCardList.get(0).get("cardStatus"))) {
							vhouseStatus.setText("已过期");
						}
						if ("0".equals(vCardList.get(0).get("rangeOfUse"))) {
							vhouseOfUse.setText("V客会专用");
						}
						if ("1".equals(vCardList.get(0).get("rangeOfUse"))) {
							vhouseOfUse.setText("V客会专用");
						}
						if ("0".equals(vCardList.get(0).get("cardInvoice"))) {
							vhouseInvoice.setText("未开发票");
						}
						if ("1".equals(vCardList.get(0).get("cardInvoice"))) {
							vhouseInvoice.setText("已开发票");
						}

						if (vCardList.get(0).get("validTime") != null) {
							try {
								String vt = vCardList.get(0).get("validTime").toString().trim();
								Date date = new Date(Long.parseLong(vt));
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
								vvalidTimes = format.format(date);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (vCardList.get(0).get("validTime") != null) {
							try {
								String vt = vCardList.get(0).get("validTime").toString().trim();
								Date date = new Date(Long.parseLong(vt));
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
								vvalidTimes = format.format(date);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					vhouseTime.setText(vvalidTimes);
				}


				Log.e("supportPayType1", "" + initType);
				Log.e("supportPayType2", "" + initpaytag);
				// The automatic choice runs only while the user has not touched any payment
				// control in this visit (initpaytag 0).
				if (initpaytag == 0) {
					if (supportPayType != null && !"".equals(supportPayType)) {
						Log.e("supportPayType3", supportPayType);
						// suportPayType "0" offers channel_1 and the holiday card. channel_1 is
						// preselected when zhishuprice is strictly above orderIdx. Otherwise the
						// chain below checks the first card's availableIdx and usable values.
						if ("0".equals(supportPayType)) {
							if (zhishuprice > Double.valueOf(orderIdx)) {
								channel_1.setImageResource(R.mipmap.default_true);
								channel_1.setEnabled(true);
								payId = 1;               //优先选择指数
							} else if (holidayCardList != null) {
								if (holidayCardList.size() != 0 && zhishuprice > Double.valueOf(orderIdx)) {
									if (zhishuprice > Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) < Double.valueOf(orderIdx)) {
										//度假卡额度不足，只能执行指数支付
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										payId = 1;
									}
								} else if (holidayCardList.size() != 0 && "1".equals(usable) && zhishuprice > Double.valueOf(orderIdx)) {
									if (zhishuprice > Double.valueOf(orderIdx)) {
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										payId = 1;
									}
								} else if (holidayCardList.size() != 0 && "0".equals(usable) && zhishuprice > Double.valueOf(orderIdx)) {
									if (zhishuprice > Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) >= Double.valueOf(orderIdx)) {
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_false);
										channel_2.setEnabled(true);
										payId = 1;
									}
								} else if (holidayCardList.size() == 0) {
									if (zhishuprice < Double.valueOf(orderIdx)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
										channel_4.setImageResource(R.mipmap.default_false);
									}
								} else if (holidayCardList.size() != 0 && Double.valueOf(availableIdxs) < Double.valueOf(orderIdx)) {
									if (zhishuprice < Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) < Double.valueOf(orderIdx)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
									}
								} else if (holidayCardList.size() != 0 && !"1".equals(usable)) {
									if (zhishuprice < Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) >= Double.valueOf(orderIdx)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										channel_2.setImageResource(R.mipmap.default_true);
										channel_2.setEnabled(true);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
										payId = 2;
										setholidayshow();
									}
								} else if (holidayCardList.size() != 0 && "1".equals(usable) && zhishuprice < Double.valueOf(orderIdx)) {
									vacancies_no.setVisibility(View.VISIBLE);
									channel_1.setImageResource(R.mipmap.default_un);
									channel_1.setEnabled(false);
									channel_2.setImageResource(R.mipmap.default_un);
									channel_2.setEnabled(false);
									zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
									channel_4.setImageResource(R.mipmap.default_false);
								}
							}
							// After any branch, the invoice hint, channel_1 section and holiday
							// block are shown and the amount is displayed in 点.
							zhishu_visi.setVisibility(View.VISIBLE);
							zhishu_visi.setText("温馨提示：若使用指数账户或购卡时已开具发票的度假卡支付，则该订单默认无需开具发票");
							zhishupay_gone.setVisibility(View.VISIBLE);
							dujiacard_hei.setVisibility(View.VISIBLE);
							settvorderIdx();
						}
						// suportPayType "1" offers the cash channels with the amount in 元. The
						// consume card is preselected when cards exist; otherwise Alipay is
						// preselected.
						if ("1".equals(supportPayType)) {//支付宝微信用
							alipay_gone.setVisibility(View.VISIBLE);
							weixinpay_gone.setVisibility(View.VISIBLE);
							settotalPrice();
							if (consCardOrderslist != null) {
								if (consCardOrderslist.size() != 0) {
									channel_3.setImageResource(R.mipmap.default_true);
									channel_4.setImageResource(R.mipmap.default_false);
									channel_3.setEnabled(true);
									payId = 3;               //优先选择一卡通
								}
								if (consCardOrderslist.size() == 0) {
									channel_3.setImageResource(R.mipmap.default_un);
									channel_4.setImageResource(R.mipmap.default_true);
									channel_3.setEnabled(false);
									payId = 4;               //优先选择支付宝
								}
							}
							// && binds tighter than ||, so this reads as (wherefrom non-empty and
							// non-null) or sourceType "100". For either tip flow with a serialNum,
							// the task code replaces the order number.
							if (!"".equals(wherefrom) && wherefrom != null || "100".equals(sourceType)) {
								if (("CallServiceActivity".equals(wherefrom) || "100".equals(sourceType)) && serialNum != null && !"".equals(serialNum)) {
									order_code.setText(taskCode);
									order_type.setText("打赏");
								}
							} else if (serialNum != null && !"".equals(serialNum)) {
								order_code.setText(taskCode);
								order_type.setText("订房订单");
							}
						}
						// suportPayType "2" offers every channel. These checks are independent
						// ifs, so each later match overrides the earlier ones. Example:
						// zhishuprice 500, orderIdx 200, a card with availableIdxs 100, consume
						// cards present. Rules 1, 2 and 12 match in turn, ending with payId 1,
						// channel_2 disabled and channel_3 enabled but unselected.
						if ("2".equals(supportPayType)) {
							if (zhishuprice > Double.valueOf(orderIdx)) {
								channel_1.setImageResource(R.mipmap.default_true);
								channel_1.setEnabled(true);
								channel_4.setImageResource(R.mipmap.default_false);
								payId = 1;               //优先选择指数
								settvorderIdx();
								Log.d("paymentactivity", "1");
							}
							if (holidayCardList != null) {
								if (holidayCardList.size() != 0 && zhishuprice > Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) < Double.valueOf(orderIdx)) {
									//度假卡额度不足，只能执行指数支付
									channel_1.setImageResource(R.mipmap.default_true);
									channel_1.setEnabled(true);
									channel_2.setImageResource(R.mipmap.default_un);
									channel_2.setEnabled(false);
									payId = 1;
									settvorderIdx();
									Log.d("paymentactivity", "2");
								}
								if (holidayCardList.size() != 0 && "1".equals(usable) && zhishuprice > Double.valueOf(orderIdx)) {
									channel_1.setImageResource(R.mipmap.default_true);
									channel_1.setEnabled(true);
									channel_2.setImageResource(R.mipmap.default_un);
									channel_2.setEnabled(false);
									payId = 1;
									settvorderIdx();
									Log.d("paymentactivity", "3");
								}
								if (holidayCardList.size() != 0 && "0".equals(usable) && zhishuprice > Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) >= Double.valueOf(orderIdx)) {
									//用户指数足够，度假卡可用，但优先选择指数支付
									channel_1.setImageResource(R.mipmap.default_true);
									channel_1.setEnabled(true);
									channel_2.setImageResource(R.mipmap.default_false);
									channel_2.setEnabled(true);
									payId = 1;
									settvorderIdx();
									Log.d("paymentactivity", "4");
								}
								if (consCardOrderslist != null) {
									if (holidayCardList.size() != 0 && consCardOrderslist.size() == 0 && zhishuprice > Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) < Double.valueOf(orderIdx)) {
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_un);
										channel_3.setEnabled(false);
										payId = 1;
										settvorderIdx();
										Log.d("paymentactivity", "5");
									}
									if (holidayCardList.size() != 0 && "1".equals(usable) && consCardOrderslist.size() == 0 && zhishuprice > Double.valueOf(orderIdx)) {
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_un);
										channel_3.setEnabled(false);
										payId = 1;
										settvorderIdx();
										Log.d("paymentactivity", "6");
									}
									if (holidayCardList.size() != 0 && "0".equals(usable) && consCardOrderslist.size() == 0 && zhishuprice > Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) >= Double.valueOf(orderIdx)) {
										//用户指数足够，度假卡可用，但优先选择指数支付
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_false);
										channel_2.setEnabled(true);
										channel_3.setImageResource(R.mipmap.default_un);
										channel_3.setEnabled(false);
										payId = 1;
										settvorderIdx();
										Log.d("paymentactivity", "7");
									}
									if (holidayCardList.size() == 0 && consCardOrderslist.size() == 0 && zhishuprice > Double.valueOf(orderIdx)) {
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_un);
										channel_3.setEnabled(false);
										payId = 1;
										settvorderIdx();
										Log.d("paymentactivity", "8");
									}
									if (holidayCardList.size() == 0 && consCardOrderslist.size() == 0 && zhishuprice > Double.valueOf(orderIdx)) {
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_un);
										channel_3.setEnabled(false);
										payId = 1;
										settvorderIdx();
										Log.d("paymentactivity", "9");
									}
									if (holidayCardList.size() == 0 && consCardOrderslist.size() == 0 && zhishuprice > Double.valueOf(orderIdx)) {
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_un);
										channel_3.setEnabled(false);
										payId = 1;
										settvorderIdx();
										Log.d("paymentactivity", "10");
									}
									if (holidayCardList.size() == 0 && consCardOrderslist.size() != 0 && zhishuprice > Double.valueOf(orderIdx)) {
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_false);
										channel_3.setEnabled(true);
										payId = 1;
										settvorderIdx();
										Log.d("paymentactivity", "11");
									}
									if (holidayCardList.size() != 0 && consCardOrderslist.size() != 0 && zhishuprice > Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) < Double.valueOf(orderIdx)) {
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_false);
										channel_3.setEnabled(true);
										channel_4.setImageResource(R.mipmap.default_false);
										channel_4.setEnabled(true);
										payId = 1;
										settvorderIdx();
										Log.d("paymentactivity", "12");
									}
									if (holidayCardList.size() != 0 && "1".equals(usable) && consCardOrderslist.size() != 0 && zhishuprice > Double.valueOf(orderIdx)) {
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_false);
										channel_3.setEnabled(true);
										channel_4.setImageResource(R.mipmap.default_false);
										channel_4.setEnabled(true);
										payId = 1;
										settvorderIdx();
										Log.d("paymentactivity", "13");
									}
									if (holidayCardList.size() != 0 && "0".equals(usable) && consCardOrderslist.size() != 0 && zhishuprice > Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) >= Double.valueOf(orderIdx)) {
										//用户指数足够，度假卡可用，但优先选择指数支付
										channel_1.setImageResource(R.mipmap.default_true);
										channel_1.setEnabled(true);
										channel_2.setImageResource(R.mipmap.default_false);
										channel_2.setEnabled(true);
										channel_3.setImageResource(R.mipmap.default_false);
										channel_3.setEnabled(true);
										channel_4.setImageResource(R.mipmap.default_false);
										channel_4.setEnabled(true);
										payId = 1;
										settvorderIdx();
										Log.d("paymentactivity", "14");
									}
									// Rules 15 to 22 cover zhishuprice below orderIdx. The
									// preselection falls to the consume card, then the holiday
									// card when its limit suffices and usable is "0", and
									// otherwise Alipay.
									if (holidayCardList.size() == 0 && consCardOrderslist.size() == 0 && zhishuprice < Double.valueOf(orderIdx)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_un);
										channel_3.setEnabled(false);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
										channel_4.setImageResource(R.mipmap.default_true);
										payId = 4;
										settotalPrice();
										Log.d("paymentactivity", "15");
									}
									if (holidayCardList.size() == 0 && consCardOrderslist.size() != 0 && zhishuprice < Double.valueOf(orderIdx)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
										channel_3.setImageResource(R.mipmap.default_true);
										channel_3.setEnabled(true);
										channel_4.setImageResource(R.mipmap.default_false);
										settotalPrice();
										payId = 3;
										Log.d("paymentactivity", "16");
									}
									if (holidayCardList.size() != 0 && consCardOrderslist.size() != 0 && zhishuprice < Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) < Double.valueOf(orderIdx)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_true);
										channel_3.setEnabled(true);
										channel_4.setImageResource(R.mipmap.default_false);
										payId = 3;
										settotalPrice();
										Log.d("paymentactivity", "17");
									}
									if (holidayCardList.size() != 0 && consCardOrderslist.size() != 0 && zhishuprice < Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) >= Double.valueOf(orderIdx) && "1".equals(usable)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_true);
										channel_3.setEnabled(true);
										payId = 3;
										channel_4.setImageResource(R.mipmap.default_false);
										settotalPrice();
										Log.d("paymentactivity", "18");
									}
									if (holidayCardList.size() != 0 && consCardOrderslist.size() != 0 && zhishuprice < Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) >= Double.valueOf(orderIdx) && "0".equals(usable)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
										channel_2.setImageResource(R.mipmap.default_true);
										channel_2.setEnabled(true);
										channel_3.setImageResource(R.mipmap.default_false);
										channel_3.setEnabled(true);
										channel_4.setImageResource(R.mipmap.default_false);
										channel_4.setEnabled(true);
										payId = 2;
										settvorderIdx();
										Log.d("paymentactivity", "19");
										setholidayshow();
									}
									if (holidayCardList.size() != 0 && consCardOrderslist.size() == 0 && zhishuprice < Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) < Double.valueOf(orderIdx)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_un);
										channel_3.setEnabled(false);
										channel_4.setImageResource(R.mipmap.default_true);
										channel_4.setEnabled(true);
										payId = 4;
										settotalPrice();
										Log.d("paymentactivity", "20");
									}
									if (holidayCardList.size() != 0 && consCardOrderslist.size() == 0 && zhishuprice < Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) >= Double.valueOf(orderIdx) && "0".equals(usable)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
										channel_2.setImageResource(R.mipmap.default_true);
										channel_2.setEnabled(true);
										channel_3.setImageResource(R.mipmap.default_un);
										channel_3.setEnabled(false);
										channel_4.setImageResource(R.mipmap.default_false);
										channel_4.setEnabled(true);
										payId = 2;
										settvorderIdx();
										Log.d("paymentactivity", "21");
										setholidayshow();
									}
									if (holidayCardList.size() != 0 && consCardOrderslist.size() == 0 && zhishuprice < Double.valueOf(orderIdx) && Double.valueOf(availableIdxs) >= Double.valueOf(orderIdx) && "1".equals(usable)) {
										vacancies_no.setVisibility(View.VISIBLE);
										channel_1.setImageResource(R.mipmap.default_un);
										channel_1.setEnabled(false);
										zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
										channel_2.setImageResource(R.mipmap.default_un);
										channel_2.setEnabled(false);
										channel_3.setImageResource(R.mipmap.default_un);
										channel_3.setEnabled(false);
										channel_4.setImageResource(R.mipmap.default_true);
										channel_4.setEnabled(true);
										payId = 4;
										settotalPrice();
										Log.d("paymentactivity", "22");
									}
								}
							}
							zhishu_visi.setVisibility(View.VISIBLE);
							zhishu_visi.setText("温馨提示：若使用指数账户或购卡时已开具发票的度假卡支付，则该订单默认无需开具发票");
							zhishupay_gone.setVisibility(View.VISIBLE);
							dujiacard_hei.setVisibility(View.VISIBLE);
							alipay_gone.setVisibility(View.VISIBLE);
							weixinpay_gone.setVisibility(View.VISIBLE);
						}
						// suportPayType "3" shows the V card section and shows orderIdx with the 晚
						// unit; payId stays as set by the V card step.
						if ("3".equals(supportPayType)) {
							v_house.setVisibility(View.VISIBLE);
							if (orderIdx != null && !"".equals(orderIdx)) {
								tv_zhishupay.setText(orderIdx);
								name_type.setText("晚");
								tv_pay.setText("立即支付");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Fills the holiday section from the first card and copies its availableIdx and usable values.
	 * setchannel_2 and the selection rules later read those two values. An empty list disables
	 * channel_2 and shows holiday_tv instead of holiday_go.
	 */
	private void supportHolidayCard() {
		if (holidayCardList != null) {
			//有度假卡帖标签，但度假卡张数为0
			if (holidayCardList.size() == 0) {
				channel_2.setImageResource(R.mipmap.default_un);
				channel_2.setEnabled(false);
				dujia_char.setText("度假卡支付");
				holiday_go.setVisibility(View.GONE);
				holiday_tv.setVisibility(View.VISIBLE);
			} else {//有度假卡帖标签，但度假卡张数大于0
				Log.d("holidayCardList", "holidayCardListholidayCardList：" + holidayCardList);
				cardTypeNames = "" + holidayCardList.get(0).get("cardTypeName");
				availableIdxs = "" + holidayCardList.get(0).get("availableIdx");
				cardCodes = "" + holidayCardList.get(0).get("cardCode");
				usable = "" + holidayCardList.get(0).get("usable");
				dujia_bind.setVisibility(View.GONE);
				dujia_right.setVisibility(View.GONE);
				cardTypeName.setText(cardTypeNames);
				availableIdx.setText(availableIdxs);
				dujia_char.setText("度假卡支付(" + cardCodes.substring(cardCodes.length() - 4, cardCodes.length()) + ")");
				holiday_go.setVisibility(View.VISIBLE);
				holiday_tv.setVisibility(View.GONE);
				StringBuilder builder = new StringBuilder();
				for (int j = 0; j < cardCodes.length() - 4; j++) {
					if (j % 4 == 0) {
						builder.append(" *");
					}
					builder.append("*");
				}
				// Same masking as in the chooser: a 16-character code becomes " ***** ***** *****"
				// followed by a space and its last four.
				cardCodeNo.setText(builder + " " + cardCodes.substring(cardCodes.length() - 4, cardCodes.length()));

				if ("" + holidayCardList.get(0).get("validTime") != null) {
					try {
						String vt = holidayCardList.get(0).get("validTime").toString().trim();
						Date date = new Date(Long.parseLong(vt));
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						validTimes = format.format(date);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				validTime.setText(validTimes);

				if ("0".equals(holidayCardList.get(0).get("rangeOfUse"))) {
					rangeOfUse.setText("红树林系列酒店");
				}
				if ("1".equals(holidayCardList.get(0).get("rangeOfUse"))) {
					rangeOfUse.setText("平台通用");
				}
				if ("0".equals(holidayCardList.get(0).get("cardStatus"))) {
					cardStatus.setText("正常");
				}
				if ("1".equals(holidayCardList.get(0).get("cardStatus"))) {
					cardStatus.setText("已冻结");
				}
				if ("0".equals(holidayCardList.get(0).get("cardInvoice"))) {
					cardInvoice.setText("未开发票");
				}
				if ("1".equals(holidayCardList.get(0).get("cardInvoice"))) {
					cardInvoice.setText("已开发票");
				}
			}

		}
	}

	/**
	 * Disables channel_1 when zhishuprice is strictly below orderIdx. It does not re-enable it
	 * otherwise, and it is skipped while orderIdx is null.
	 */
	private void setchannel_1() {
		if (orderIdx != null && zhishuprice < Double.valueOf(orderIdx)) {
			vacancies_no.setVisibility(View.VISIBLE);
			channel_1.setImageResource(R.mipmap.default_un);
			channel_1.setEnabled(false);
			zhishu_textcolor.setTextColor(getResources().getColor(R.color.action_bar_bg));
		}
	}

	/**
	 * channel_2 stays enabled only when the list is non-empty, availableIdxs is at least orderIdx,
	 * and usable is not "1". For example, availableIdxs "3", orderIdx "2" and usable "0" leave it
	 * untouched. Any other case turns it grey and disables it.
	 */
	private void setchannel_2() {
		if (holidayCardList != null) {
			if (holidayCardList.size() == 0) {
				channel_2.setImageResource(R.mipmap.default_un);
				channel_2.setEnabled(false);
			}
			if (holidayCardList.size() != 0 && Double.valueOf(availableIdxs) < Double.valueOf(orderIdx)) {
				channel_2.setImageResource(R.mipmap.default_un);
				channel_2.setEnabled(false);
			}
			if (holidayCardList.size() != 0 && Double.valueOf(availableIdxs) >= Double.valueOf(orderIdx) && "1".equals(usable)) {
				channel_2.setImageResource(R.mipmap.default_un);
				channel_2.setEnabled(false);
			}
		}
	}

	/**
	 * Disables channel_3 when the consume-card list is empty; a null list leaves it as is.
	 */
	private void setchannel_3() {
		if (consCardOrderslist != null && consCardOrderslist.size() == 0) {
			channel_3.setImageResource(R.mipmap.default_un);
			channel_3.setEnabled(false);
		}
	}

	/**
	 * Handles the offlinepay response. Success is read from the "mymhotel-status" header rather
	 * than the body: "OK" opens offlindialog, and anything else shows a failure toast.
	 */
	@InHttp(612)
	public void offlinepay(ResponseEntity r) {
		if (r.getStatus() == 1) {
			Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> headers = (HashMap) r.getHeaders();
			String mstatus = headers.get("mymhotel-status");
			if ("OK".equals(mstatus)) {
				offlindialog();//线下支付弹窗
			} else {
				Toast.makeText(this, "购买失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Handles the user-info response. openBalance "0" opens aginAlert. "1" starts the load chain
	 * when an order code is known. Any other value does nothing.
	 */
	@InHttp(11)
	public void getBindingInfoByTkt(ResponseEntity r) {
		if (r.getStatus() == 1) {
			Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, Object> aliresult = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
			openBalance = "" + aliresult.get("openBalance");
			System.out.println("openBalance111" + openBalance);
			if ("0".equals(openBalance)) {
				aginAlert();
			}
			if ("1".equals(openBalance)) {
				if (orderCode != null && !"".equals(orderCode)) {
					pleasePay(orderCode);//到这里订单有值
				}
			}
		}
	}

	/**
	 * Expands the holiday block to 170dp, so the details of the preselected card can be seen.
	 */
	private void setholidayshow() {
		linearParams.height = Handler_System.dip2px(170);
		linearParams_dujia.topMargin = Handler_System.dip2px(15);
		dujiacard_hei.setLayoutParams(linearParams);
		dujia_char.setLayoutParams(linearParams_dujia);
	}

	/**
	 * Non-cancelable prompt with two buttons. One opens SettingPayPasswordActivity, the other the
	 * order list; this screen stays in the stack in both cases.
	 */
	private void aginAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		aginDialog = builder.create();
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_vertion, null);
		aginDialog.setView(contentView, 0, 0, 0, 0);
		Button noSettingBtn = (Button) contentView.findViewById(R.id.btn_cancel);
		Button settingBtn = (Button) contentView.findViewById(R.id.btn_ok);
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PaymentActivity.this, SettingPayPasswordActivity.class);
				startActivity(intent);
				aginDialog.cancel();
			}
		});
		noSettingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent myOrder = new Intent(PaymentActivity.this, OrderActivity.class);
				startActivity(myOrder);
				aginDialog.cancel();
			}
		});
		aginDialog.show();
	}

	/**
	 * Non-cancelable dialog shown after an offline order is accepted. Each button opens its own
	 * web page with its tag and then finishes this screen.
	 */
	private void offlindialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		aginDialog = builder.create();
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_offline, null);
		aginDialog.setView(contentView, 0, 0, 0, 0);
		Button offline_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		Button offline_ok = (Button) contentView.findViewById(R.id.btn_ok);
		offline_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				intent = new Intent(PaymentActivity.this, WebViewHolidayActivity.class);
				intent.putExtra("tag", "6");
				startActivity(intent);
				aginDialog.cancel();
				finish();

			}
		});
		offline_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				intent = new Intent(PaymentActivity.this, WebBuyHolidayActivity.class);
				intent.putExtra("tag", "5");
				startActivity(intent);
				aginDialog.cancel();
				finish();
			}
		});
		aginDialog.show();
	}

	// 发广播，关闭支付页
	private void broadcastshow() {
		// Every receiver registered for this action with msgType 100 finishes its screen,
		// including this activity's own UIReceiver.
		Intent intent = new Intent("com.caldelix.FINBROADCAST");
		intent.putExtra("msgType", 100);
		sendBroadcast(intent);
	}

	// 注册广播
	private void registerUIReceiver() {
		// Registers only while no receiver is held, so a second call does nothing.
		if (uiReceiver == null) {
			Log.e("TAG", "registerUIReceiver2-----");
			uiReceiver = new PaymentActivity.UIReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.caldelix.FINBROADCAST");
			registerReceiver(uiReceiver, filter);
		}
	}

	//注销广播
	private void unRegisterUIReceiver() {
		// Clears the field after unregistering so a later call does nothing.
		if (uiReceiver != null) {
			unregisterReceiver(uiReceiver);
			uiReceiver = null;
		}
	}

	/**
	 * Each time the screen is resumed, the countdown is stopped and the saved flags are read back,
	 * then loading starts again. Without a to_payment extra, the load chain runs for orders with
	 * an order code, except types "2", "3", "4" and "6", whose amounts come from the bean. With
	 * the extra, openBalance is fetched first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Posts TIME_FLAG so the running countdown is cancelled before the 607 response starts a
		// new one.
		mHandler.sendEmptyMessage(0);
		initType = (String) Handler_SharedPreferences.getValue("User", "initType", 0);
		initpaytag = (Integer) Handler_SharedPreferences.getValue("User", "initpaytag", 1);
		if ("".equals(setscrite) || setscrite == null) {
			if (orderCode != null && !"".equals(orderCode)) {
				if (!"2".equals(sourceType) && !"3".equals(sourceType) && !"4".equals(sourceType) && !"6".equals(sourceType)) {
					pleasePay(orderCode);//到这里订单有值
				}
			}
		} else {
			getBindingInfoByTkt();
		}
	}

	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result map, and TIME_FLAG stops
	 * the countdown.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int TIME_FLAG = 0;
	/**
	 * Created without an explicit Looper on the thread that builds the activity. The payV2 result
	 * posted from the worker thread is therefore handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TIME_FLAG:// 取消定时器
					if (timer != null) {
						timer.cancel();
					}
					break;
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {//支付成功跳转
						// On success, a short background wait is followed by the close broadcast.
						// The thread then routes by the saved order type and finishes this screen.
						new Thread() {
							public void run() {
								super.run();
								SystemClock.sleep(200);
								broadcastshow();//发广播
								oldtype = (String) Handler_SharedPreferences.getValue("User", "sourceType", 0);
								Log.e("TAG", "sourcetype-----" + oldtype);
								if (timer != null) {
									timer.cancel();
								}
								// Types "1" and "taskIdVacation" open PaySuccessActivity. "2",
								// "3", "4" and "6" open their web result pages with fixed tags,
								// and "4" also sends cdNo and cdType. Any other type only
								// finishes.
								if ("1".equals(oldtype)) {
									intent = new Intent(PaymentActivity.this, PaySuccessActivity.class);
									startActivity(intent);
									finish();
								} else if ("2".equals(oldtype)) {//购卡
									intent = new Intent(PaymentActivity.this, WebViewHolidayActivity.class);
									intent.putExtra("tag", "6");
									startActivity(intent);
									finish();
									Log.e("TAG", "taskIdtaskId2-----" + oldtype);
								} else if ("3".equals(oldtype)) {
									intent = new Intent(PaymentActivity.this, WebViewOneCardActivity.class);
									intent.putExtra("tag", "7");
									startActivity(intent);
									finish();
									Log.e("TAG", "taskIdtaskId3-----" + oldtype);
								} else if ("4".equals(oldtype)) {
									intent = new Intent(PaymentActivity.this, WebOneCardChaActivity.class);
									intent.putExtra("tag", "7");
									intent.putExtra("cardcode",cdNo);
									intent.putExtra("cdType",cdType);
									startActivity(intent);
									finish();
									Log.e("TAG", "taskIdtaskId4-----" + oldtype);
								} else if ("6".equals(oldtype)) {//购卡
									intent = new Intent(PaymentActivity.this, WebVCardBuyActivity.class);
									intent.putExtra("tag", "11");
									startActivity(intent);
									finish();
									Log.e("TAG", "taskIdtaskId6-----" + oldtype);
								} else if ("taskIdVacation".equals(oldtype)) {
									intent = new Intent(PaymentActivity.this, PaySuccessActivity.class);
									startActivity(intent);
									finish();
								} else {
									finish();
								}
							}
						}.start();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败，"6001"为用户取消
						if (!TextUtils.equals(resultStatus, "6001")) {
							// Any failure other than "6001" opens ShangFailActivity with payResult
							// 2, the pay order number, amount, sourceType and taskCode, then
							// closes this screen. A "6001" result leaves the screen as it is.
							intent = new Intent(PaymentActivity.this, ShangFailActivity.class);
							intent.putExtra("payResult", 2);
							intent.putExtra("payOrderNo", payOrderNo);
							intent.putExtra("totalPrice", totalPrice);
							intent.putExtra("sourceType", sourceType);
							intent.putExtra("taskCode", taskCode);
							startActivity(intent);
							if (timer != null) {
								timer.cancel();
							}
							finish();
						}
					}
				}
				break;
				default:
					break;
			}
		}
	};


	@Override
	protected void onStop() {
		super.onStop();
		Log.d("activitylife", "onStop：");
		// The countdown stops whenever the screen leaves the foreground; the next 607 response
		// after onResume starts a new one.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("activitylife", "onDestroy：");
		// Unregisters the close receiver and cancels the timer. The stack entry pushed in initView
		// is then removed.
		unRegisterUIReceiver();
		if (timer != null) {
			timer.cancel();
		}
		// 将当前Activity移出栈中
		ActivityStack.getInstance().popActivity(this);
	}

	/**
	 * Closes this screen on the "com.caldelix.FINBROADCAST" broadcast when its msgType extra is
	 * 100; other values are ignored.
	 */
	public class UIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			int msgType = extras.getInt("msgType");
			if (msgType == 100) {
				finish();
			}
		}
	}

}
