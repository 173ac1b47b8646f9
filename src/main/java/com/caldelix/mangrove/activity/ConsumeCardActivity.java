/*
 * Shows a receipt for one consumption-card transaction, built entirely from intent extras. A
 * "whrerfrom" value of "2" is shown as a refund, with a "+" amount and refund title; any other
 * value, including none, is shown as a payment. The toolbar arrow and the back button both clear
 * the whole ActivityStack rather than returning to the previous screen.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;

@InLayer(parent = R.id.center_common, value = R.layout.activity_consume_card_pay)
public class ConsumeCardActivity extends CommonActivity {
	private String cardNo,hotelName,merName,trOverTime,trMoney;
	private TextView consume_money,restaurant,consume_time,cardnumber,hotelname;
	private String whrerfrom;


	@Init
	protected void initView() {
		ActivityStack.getInstance().pushActivity(this);

		// Kept so the title can be set after the extras are read.
		final TextView titleView = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
		/**
		 * 设置 后退监听
		 */
		mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPayOkorNo();
			}
		});


		Intent intent=getIntent();
		if(intent!=null){
			cardNo=intent.getStringExtra("cardNo");
			hotelName=intent.getStringExtra("hotelName");
			merName=intent.getStringExtra("merName");
			trOverTime=intent.getStringExtra("trOverTime");
			trMoney=intent.getStringExtra("trMoney");
			whrerfrom = intent.getStringExtra("whrerfrom");
			Log.d("ffffffffff","map："+hotelName+merName+trOverTime+trMoney);
		}
		consume_money = (TextView) findViewById(R.id.consume_money);
		restaurant = (TextView) findViewById(R.id.restaurant);
		cardnumber = (TextView) findViewById(R.id.cardnumber);
		consume_time = (TextView) findViewById(R.id.consume_time);
		hotelname = (TextView) findViewById(R.id.hotelname);
		// The constant is compared first, so a missing extra simply falls into the payment case.
		if("2".equals(whrerfrom)){
			consume_money.setText("+"+trMoney);
			titleView.setText("消费卡退款");
		}else{
			consume_money.setText("-"+trMoney);
			titleView.setText("消费卡付款");
		}
		restaurant.setText(merName);
		// Masks the card number to its first four and its characters from index 12 on, e.g.
		// "1234567890123456" becomes "1234 **** **** 3456"; cardNo must be present and at least 12
		// characters long.
		cardnumber.setText(cardNo.substring(0,4)+" **** **** "+cardNo.substring(12));
		consume_time.setText(trOverTime);
		hotelname.setText(hotelName);
	}


	@Override
	public void onBackPressed() {
		// super is not called; leaving goes through exitPayOkorNo like the toolbar arrow.
		exitPayOkorNo();
	}

	private void exitPayOkorNo(){
		// Clears every screen on the shared stack, not just this one.
		ActivityStack.getInstance().popAllActivities();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().popActivity(this);
	}
}
