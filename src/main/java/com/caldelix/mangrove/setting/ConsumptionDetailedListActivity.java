/*
 * Shows one card transaction from intent extras and, for consumption records, drives a
 * refund-by-scan flow. str picks texts, colors and visible rows by recordType. For the consumption
 * type it requests refund QR data; a reply carrying payOrderNo draws a QR code and a barcode and
 * starts a Timer that posts to doActionHandler every 10 seconds, and each post sends a refundscan
 * poll. A poll reply with progress "2" opens ConsumeCardActivity with the refund details,
 * broadcasts, cancels the timer and finishes. mTimer is shared by the scheduler, by onRestart,
 * which replaces it, and by onDestroy, which cancels it.
 */
package com.caldelix.mangrove.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.ConsumeCardActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.EncodingHandler;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

// 交易明细信息列表中---交易记录详情页面
@InLayer(isTitle = true, parent = R.id.center_common, value = R.layout.transaction_detail)
public class ConsumptionDetailedListActivity extends CommonActivity {

	/** 酒店名称 **/
	@InView(R.id.tv_hotel_name)
	TextView tv_hotel_name;
	
	/** 消费金额 **/
	@InView(R.id.tv_sum_consumption)
	TextView tv_sum_consumption;
	
	/** 消費窗口 **/
	@InView(R.id.tv_merchant_name)
	TextView tv_merchant_name;
	
	/** 当前状态 **/
	@InView(R.id.tv_current_state)
	TextView tv_current_state;
	
	/** 支付时间 **/
	@InView(R.id.tv_time_payment)
	TextView tv_time_payment;
	
	/** 支付卡号 **/
	@InView(R.id.tv_payment_card_number)
	TextView tv_payment_card_number;
	/** 支付卡号 **/
	@InView(R.id.payment_card_number)
	TextView payment_card_number;
	/** 支付时间 **/
	@InView(R.id.time_payment)
	TextView time_payment;
	
	/** 交易流水号 **/
	@InView(R.id.tv_transaction_serial_number)
	TextView tv_transaction_serial_number;
	
	
	/** 虚线 **/
	@InView(R.id.view)
	View view;
	
	/** 消费还是充值 **/
	@InView(R.id.xfje)
	TextView xfje;
	
	/**退款金额**/
	@InView(R.id.tv_refund_amount)
	TextView tv_refund_amount;
	  /**退款金额**/
	@InView(R.id.tv_refund_amount_v)
	TextView tv_refund_amount_v;
	
	/**商户可以找**/
	@InView(R.id.tv_merchants_order)
	TextView tv_merchants_order;
	
	/** 消费-/充值金额 **/
	@InView(R.id.ll_monoy)
	LinearLayout ll_monoy;
	
   /**退款金额的LinearLayout**/
	@InView(R.id.ll_refund_amount)
	LinearLayout ll_refund_amount;
	
	/**商户可以找LinearLayout**/
	@InView(R.id.ll_merchants_order)
	LinearLayout ll_merchants_order;
	
	/**二维码生成**/
	@InView(R.id.im_qr)
    ImageView im_qr;
	
	/**条形码生成**/
	@InView(R.id.iv_bar_code)
	ImageView iv_bar_code;
	
	/**订单号**/
	@InView(R.id.payorderNo)
	TextView payorderNo;
	
	/**
	 * These strings are copied from intent extras in init and read by str and the requests; each
	 * is null when its extra is missing.
	 */
	private String cardCode;
	private String trTime;
	private String recordType;
	private String merName;
	private String trAmt;
	private String sysTrId;
	private String payOrderNo;
	
	private String belongHotel;
	
	private Timer mTimer ;
	private int screenWidth;

	@Init
	private void init() {
		// Registered in ActivityStack here and removed in onDestroy.
		ActivityStack.getInstance().pushActivity(this);
		
		Intent intent=this.getIntent();
		cardCode=intent.getStringExtra("cardCode");
		trTime=intent.getStringExtra("trTime");
		recordType=intent.getStringExtra("recordType");
		merName=intent.getStringExtra("merName");
		trAmt=intent.getStringExtra("trAmt");
		sysTrId=intent.getStringExtra("sysTrId");
		payOrderNo=intent.getStringExtra("payOrderNo");
		belongHotel=intent.getStringExtra("belongHotel");
		
		 // The screen width in pixels later becomes the barcode width in createBarCode.
		 DisplayMetrics dm = new DisplayMetrics();  
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕宽度  
		 screenWidth = dm.widthPixels;
		 
		 // Created idle: nothing is scheduled until a refund-QR reply with a payOrderNo arrives or
		 // the screen is restarted.
		 mTimer = new Timer();

		str();
	}
	
	private void str(){
		Log.e("ddddddddd",recordType);
		tv_hotel_name.setText(belongHotel);
		
		// recordType must equal one of five fixed labels. An unmatched value leaves the layout's
		// defaults, with only the hotel name filled.
		if ("充值".equals(recordType)) {
			xfje.setText("充值金额");
			tv_sum_consumption.setText("¥" + trAmt);
			tv_merchant_name.setText(merName);
			tv_current_state.setText("充值成功");
			tv_time_payment.setText(trTime);
			// Keeps the first and last four characters of the card number, so 1234567890123456
			// becomes 1234********3456. cardCode must be non-null with at least four characters,
			// or substring throws.
			String carkc = cardCode.substring(0, 4) + "********" + cardCode.substring(cardCode.length() - 4, cardCode.length());
			tv_payment_card_number.setText(carkc);
			tv_transaction_serial_number.setText(sysTrId);
			ll_merchants_order.setVisibility(View.GONE);
			ll_refund_amount.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		} else if ("撤销".equals(recordType)) {
			// Refund records relabel the card and time rows as refund card and refund time. They
			// also show the refund amount row and the dashed line that the other types hide.
			ll_monoy.setVisibility(View.VISIBLE);
			tv_sum_consumption.setText("¥" + trAmt);
			payment_card_number.setText("退款卡号");
			time_payment.setText("退款时间");
			tv_merchant_name.setText(merName);
			tv_current_state.setText("退款成功");
			tv_time_payment.setText(trTime);
			String carkc = cardCode.substring(0, 4) + "********" + cardCode.substring(cardCode.length() - 4, cardCode.length());
			tv_payment_card_number.setText(carkc);
			tv_transaction_serial_number.setText(sysTrId);
			tv_refund_amount.setText("退款金额");
			tv_refund_amount_v.setText("¥" + trAmt);
			tv_refund_amount_v.setTextColor(Color.parseColor("#ffac0000"));
			tv_current_state.setTextColor(Color.parseColor("#ffca0000"));

			ll_refund_amount.setVisibility(View.VISIBLE);
			ll_merchants_order.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);

		} else if ("消费".equals(recordType)) {
			//二维码生成
			refundqrview(payOrderNo);
			
			// The refund-QR request above is the only network call str makes, so str starts codes
			// and polling only for consumption records.
			tv_sum_consumption.setText("¥" + trAmt);
			tv_merchant_name.setText(merName);
			tv_current_state.setText("支付成功");
			tv_time_payment.setText(trTime);
			String carkc = cardCode.substring(0, 4) + "********" + cardCode.substring(cardCode.length() - 4, cardCode.length());
			tv_payment_card_number.setText(carkc);
			tv_transaction_serial_number.setText(sysTrId);
			tv_merchants_order.setText("可在支持的商户扫码退款");
			ll_refund_amount.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		} else if ("线上支付".equals(recordType)) {
			// Uses the same texts as a consumption record but makes no refund-QR request, so no
			// codes are drawn and the merchant hint row stays visible.
			tv_sum_consumption.setText("¥" + trAmt);
			tv_merchant_name.setText(merName);
			tv_current_state.setText("支付成功");
			tv_time_payment.setText(trTime);
			String carkc = cardCode.substring(0, 4) + "********" + cardCode.substring(cardCode.length() - 4, cardCode.length());
			tv_payment_card_number.setText(carkc);
			tv_transaction_serial_number.setText(sysTrId);
			tv_merchants_order.setText("可在支持的商户扫码退款");
			ll_refund_amount.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		} else if ("线上退款".equals(recordType)) {
			// The refund amount text is set here, but its row is hidden along with the dashed line
			// and the merchant row.
			tv_sum_consumption.setText("¥" + trAmt);
			tv_refund_amount_v.setText("¥" + trAmt);
			tv_merchant_name.setText(merName);
			tv_current_state.setText("退款成功");
			tv_refund_amount_v.setTextColor(Color.parseColor("#ffac0000"));
			tv_current_state.setTextColor(Color.parseColor("#ffac0000"));
			payment_card_number.setText("退款卡号");
			time_payment.setText("退款时间");
			tv_time_payment.setText(trTime);
			String carkc = cardCode.substring(0, 4) + "********" + cardCode.substring(cardCode.length() - 4, cardCode.length());
			tv_payment_card_number.setText(carkc);
			tv_transaction_serial_number.setText(sysTrId);
			ll_refund_amount.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			ll_merchants_order.setVisibility(View.GONE);
			
		}
	}
	
    /**
     * Each call adds another task to the current timer, running after 10 seconds and then every 10
     * seconds. The timer must not be cancelled, because a cancelled Timer rejects new tasks.
     */
    private void setTimerTaskscanpayinfo() {
    	mTimer.schedule(new TimerTask() {

    		@Override
    		public void run() {
    			// run executes on the Timer's own thread, so it only posts a message; the request
    			// itself is made on the thread that owns doActionHandler.
    			Message message = new Message();
    			message.what = 0;
    			doActionHandler.sendMessage(message);
    		}
            // 10秒后每10秒执行一次run中代码
    	}, 10 * 1000, 10 * 1000);
    }
	
	/**
	 * Created in a field initialiser with the no-argument constructor, so it is bound to the
	 * looper of the thread building the activity. Only what 0 is handled.
	 */
	private Handler doActionHandler = new Handler() {
		@Override
		public void handleMessage(Message mes) {
			super.handleMessage(mes);

			switch (mes.what) {
				case 0:
					refundscan();// 轮询退款结果
					Log.e("ddddddddd","输入的内容条形码不支持12");
				break;
			}
		}
	};
	
	/**
	 * The name is overloaded: this private version sends {"payOrderNo": ...}, and the
	 * ResponseEntity version tagged 618 handles a reply.
	 */
	private void refundqrview(String payOrderNo){
		JsonObject jso = new JsonObject();
		jso.addProperty("payOrderNo", payOrderNo);
		MangrovetreeApplication.instance.http.createProxy(this).refundqrview(jso.toString());
	}
	
	private void refundscan(){
		JsonObject jso = new JsonObject();
		jso.addProperty("payOrderNo", payOrderNo);
		MangrovetreeApplication.instance.http.createProxy(this).refundscan(jso.toString());
	}
	
	@InHttp(618)
	public void refundqrview(ResponseEntity r) {
		// Status 1 means the request failed; anything else is parsed. Only a non-empty payOrderNo
		// in the reply starts polling and draws both codes from the reply's value, while the label
		// shows the payOrderNo from the intent.
		if (r.getStatus() == 1){
			Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
		}else{
			HashMap<?,?> data=(HashMap<?,?>) Handler_Json.jsonToMap(r.getContentAsString());
			Log.e("ddddddddd","data:"+data.toString());
			if(!"".equals(data.get("payOrderNo"))&&data.get("payOrderNo")!=null){
				setTimerTaskscanpayinfo();
				payorderNo.setText(payOrderNo);
				//创建二维码
				createTwoCode(data.get("payOrderNo")+"");
				//创建条形码
				createBarCode(data.get("payOrderNo")+"");
			}else{
				payorderNo.setVisibility(View.GONE);
			}
			
		}
	}
	
	@InHttp(617)
	public void refundscan(ResponseEntity r) {
		// While polling, a failing request repeats this toast every 10 seconds until the timer is
		// cancelled.
		if (r.getStatus() == 1){
			Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
			Log.e("ddddddddd","data:请检查网络");
		}else{
			HashMap<?,?> data=(HashMap<?,?>) Handler_Json.jsonToMap(r.getContentAsString());
			Log.e("ddddddddd","data:"+data.toString());
			if(!"".equals(data.get("progress"))&&data.get("progress")!=null){
				Object progress=data.get("progress");
				// Only progress "2" acts. Any other value leaves the timer running, so the next
				// poll asks again.
				if("2".equals(progress)){
					Intent intent = new Intent(getApplicationContext(), ConsumeCardActivity.class);
					try {
						// A missing or non-map refundResult throws here and is caught. The new
						// screen, broadcast, timer cancel and finish are then all skipped, so
						// polling continues.
						HashMap<?,?> data1=(HashMap<?, ?>) data.get("refundResult");
						intent.putExtra("whrerfrom", "2");
						// Each value goes through +"", so an absent key arrives as the text
						// "null".
						intent.putExtra("cardNo", data1.get("cardNo")+"");
						intent.putExtra("orderCode", data1.get("orderCode")+"");
						intent.putExtra("hotelName", data1.get("hotelName")+"");
						intent.putExtra("merName", data1.get("merName")+"");
						intent.putExtra("trSerialNo", data1.get("trSerialNo")+"");
						intent.putExtra("trOverTime", data1.get("trOverTime")+"");
						intent.putExtra("trMoney", data1.get("trMoney")+"");
						intent.putExtra("productName", data1.get("productName")+"");
						startActivity(intent);
						
						// Broadcasts msgType 100 on "com.caldelix.FINBROADCAST", stops polling, then
						// closes this screen behind the newly started ConsumeCardActivity.
						broadcastshow();					
						mTimer.cancel();
						this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}
	
	 /**
     * 生成二维码
     * @param inviceNo 二维码内容 
     */
    private Bitmap createTwoCode(String inviceNo)  {
        Bitmap qrCodeBitmap = null;
		try {
			 // 450 is passed as the code size. A WriterException shows a toast, while an encoding
			 // exception is only logged; in both cases the image stays unset and null is returned.
			 qrCodeBitmap = EncodingHandler.createQRCode(inviceNo, 450);
			 im_qr.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
			Toast.makeText(this, "不支持！", Toast.LENGTH_LONG).show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return qrCodeBitmap;
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the Timer thread, so no poll fires after the activity is gone.
		mTimer.cancel();
		ActivityStack.getInstance().popActivity(this);
	}
	
	/**
	 * 生成条形码
	 * @param inviceNo
	 */
	private Bitmap createBarCode(String inviceNo) {
        Bitmap qrCodeBitmap = null;
        try {
        	// The barcode is drawn at full screen width by 120; any failure shows a toast and
        	// leaves the image unset.
        	qrCodeBitmap = EncodingHandler.createBarCode(inviceNo,screenWidth,120);
            iv_bar_code.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
        	Toast.makeText(this, "输入的内容条形码不支持！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return qrCodeBitmap;
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A cancelled Timer cannot take new tasks, so a fresh one is made. This runs on every
		// return to the screen, whatever the record type, and restarts the 10-second refundscan
		// poll with the intent's payOrderNo.
		mTimer.cancel();
		mTimer = new Timer();
        setTimerTaskscanpayinfo();
	}
	
	private void broadcastshow() {
		Log.e("broadcastshow", "broadcastshow:");
	  	// The intent names no target package, so it reaches any receiver registered for this
	  	// action.
	  	Intent i = new Intent("com.caldelix.FINBROADCAST");
		i.putExtra("msgType", 100);
        sendBroadcast(i);
    }
	
}
