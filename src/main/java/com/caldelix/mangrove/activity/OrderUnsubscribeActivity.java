/*
 * Shows the details and refund breakdown of one hotel order, identified by the orderCode intent
 * extra. Each time the screen starts, onStart sends the order-detail request through the
 * application's HTTP proxy, and the reply reaches customerResult, which fills the views and, for
 * guest names, backs nameAdapter with the returned list. Amount labels use nights, yuan or points
 * depending on orderWay and payType. The activity registers itself with ActivityStack at init and
 * removes itself in onDestroy, and its two buttons lead to the main platform screen and the order
 * list.
 */
package com.caldelix.mangrove.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.mangrove.util.ToastUtil;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 预订退订界面
 */
@InLayer(
		value = R.layout.activity_order_unsubscribe,
		parent = R.id.center_common
)
public class OrderUnsubscribeActivity extends CommonActivity {
	@InView
	private TextView pay_money;
	@InView
	private TextView frund_money;
	@InView
	private TextView refund_money;
	@InView
	private TextView deduct_money;
	@InView
	private TextView pay_type;
	@InView
	private TextView more;
	@InView
	private TextView tv_ordercode;
	@InView
	private TextView order_hotelname;
	@InView
	private TextView order_room_number;
	@InView
	private TextView order_policy;
	@InView
	private TextView order_room_sum;
	@InView
	private TextView order_time;
	@InView
	private Button order_unsubscribe_btn;
	@InView
	private TextView order_all;
	@InView
	private TextView order_room_number_name;
	@InView
	private TextView order_policy_name;
	@InView
	private RelativeLayout relative;
	@InView
	private LinearLayout ll_ponit;
	@InView
	private LinearLayout ll_money;
	@InView
	private LinearLayout ll_un;
	@InView
	private TextView amount;
	@InView
	private TextView tv_name;
	@InView
	private TextView tv_unit;
	@InView
	private ListView order_list_name;
	/**
	 * Set from the intent on every onStart; only a non-null, non-empty value triggers the request.
	 */
	private String orderCode;
	private Context context;
	/**
	 * 入住人
	 */
	private List<String> nameList;

	/**
	 * Runs from the injection framework; context is stored here because the anonymous listeners
	 * and the toast in onStart use it.
	 */
	@Init
	public void intView() {
		//添加到栈
		ActivityStack.getInstance().pushActivity(this);
		setActionBarTitle("订单详情");
		context = this;
		nameList = new ArrayList<>();
	}

	/**
	 * Runs every time the screen becomes visible, so returning to it repeats the detail request
	 * and re-sets both click listeners.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		if (intent != null) {
			orderCode = intent.getStringExtra("orderCode");
			Log.e("TAG", "orderCode====" + orderCode);
			// A missing or empty code only shows a toast; no request is made and the views keep
			// their layout values.
			if (orderCode != null && !("").equals(orderCode)) {
				getOrderDetails(orderCode);
			} else {
				Toast.makeText(context, "orderCode为空!", Toast.LENGTH_SHORT).show();
			}
		}
		order_unsubscribe_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VacationPlatformMainActivity.class);
				startActivity(intent);
			}
		});
		order_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderActivity.class);
				startActivity(intent);
			}
		});

	}

	public void getOrderDetails(String orderCodeID) {
		showProDialo("正在获取信息...");
		JsonObject param = new JsonObject();
		param.addProperty("orderCode", orderCodeID);
		//获取详情
		MangrovetreeApplication.instance.http.createProxy(this).getOrderDetails(param.toString());
	}

	/**
	 * Status 1 or an empty body shows a network error toast, a mymhotel-status header of OK fills
	 * the screen, and any other status shows the mymhotel-message header in an error dialog when
	 * that header is present.
	 */
	@InHttp(19)
	public void customerResult(ResponseEntity r) {
		Log.d("TAG", "网络请求的数据：" + r.getContentAsString());
		//停止进度条
		dismissProDialog();
		if (r.getStatus() == 1) {
			ToastUtil.showToast(this, "网络请求失败，请检查网络");
		} else {
			if (r.getContentAsString() != null && r.getContentAsString().length() != 0) {
				// The body is parsed to a map and every order field is read from its detailDto
				// entry.
				Map<String, Object> map = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
				Map<String, Object> data = (HashMap<String, Object>) map.get("detailDto");
				Log.e("TAG", "data=====" + data);
				Map<String, String> header = r.getHeaders();
				if ("OK".equals(header.get("mymhotel-status"))) {
					// Concatenating with "" turns an absent value into the text "null", so these
					// strings are never null.
					String orderType = "" + data.get("orderType");
					String payType = "" + data.get("payType");
					String orderWay = "" + data.get("orderWay");
					// orderWay is checked before payType, so an order with orderWay 1 always shows
					// nights; for example orderWay 1 with payType 0 takes this branch and labels
					// the amount 晚.
					if ("1".equals(orderWay)) {
						tv_name.setText("金额");
						ll_un.setVisibility(View.GONE);
						ll_money.setVisibility(View.GONE);
						ll_ponit.setVisibility(View.VISIBLE);
						amount.setText("" + data.get("refundPrice"));
						tv_unit.setText("晚");
					} else if ("0".equals(payType)) {
						ll_un.setVisibility(View.VISIBLE);
						ll_money.setVisibility(View.VISIBLE);
						ll_ponit.setVisibility(View.GONE);
						refund_money.setText(data.get("refundPrice") + "元");
					} else if ("1".equals(payType)) {
						ll_un.setVisibility(View.GONE);
						ll_money.setVisibility(View.GONE);
						ll_ponit.setVisibility(View.VISIBLE);
						amount.setText("" + data.get("refundPrice"));
						tv_unit.setText("点");
						tv_name.setText("指数");
					}
					//判断订单类型
					switch (Integer.parseInt(orderType)) {
						// Type 1 shows product name and bed type; type 2 shows building-floor-room
						// and breakfast. Any other value leaves these labels as they are.
						case 1://订房
							order_room_number_name.setText("房型产品");
							order_policy_name.setText("床型");
							order_room_number.setText("" + data.get("productName"));
							order_policy.setText("" + data.get("bedType"));
							break;
						case 2://订房间
							order_room_number_name.setText("房间号");
							order_policy_name.setText("早餐");
							order_room_number.setText(data.get("bulidingName") + "-" + data.get("floorName") + "-" + data.get("roomCode"));
							// Falls back to 无 when the breakfast text is absent or empty.
							if (data.get("breakfastDesc") != null && !("").equals("" + data.get("breakfastDesc"))) {
								order_policy.setText("" + data.get("breakfastDesc"));
							} else {
								order_policy.setText("无");
							}
							break;
					}
					tv_ordercode.setText("" + data.get("orderCode"));
					order_hotelname.setText("" + data.get("hotelName"));
					order_room_sum.setText(data.get("roomCount") + "间");
					//获取时间差的天数
					SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
					try {
						//离店日期
						Date arrivaltime = myFormatter.parse("" + data.get("endDate"));
						//入住日期
						Date departtime = myFormatter.parse("" + data.get("startDate"));
						// startTime holds the end date and endTime the start date, so the
						// difference is the stay length; dates two days apart give 172800000 /
						// 86400000 = 2 nights. An unparsable date skips the whole line.
						long startTime = arrivaltime.getTime();
						long endTime = departtime.getTime();
						long day = (startTime - endTime) / 86400000;
						order_time.setText(data.get("startDate") + "到店" + data.get("endDate") + "离店(共" + day + "晚)");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					//获取入住人
					nameList = (List<String>) data.get("guestInfoList");
					// The adapter is only attached when guests exist; an empty or absent list
					// leaves the list's current adapter in place.
					if (nameList != null && nameList.size() > 0) {
						order_list_name.setAdapter(new nameAdapter());
					}
					//支付方式
					pay_type.setText("" + data.get("payTypeDesc"));
					//订单备注
					more.setText("" + data.get("remark"));
					// Two fixed decimals for the deduction, so 300 minus 120 shows as 180.00.
					DecimalFormat format = new DecimalFormat("######0.00");
					// The same three-way choice as above selects the unit appended to total,
					// refund and deduction.
					if ("1".equals(orderWay)) {
						//订单总额
						String amount = data.get("amount") == null ? "" : "" + data.get("amount");
						// Absent values become "" rather than "null" so the empty checks below can
						// detect them.
						String refund = data.get("refundPrice") == null ? "" : "" + data.get("refundPrice");
						if (amount != null && !("").equals(amount)) {
							pay_money.setText(amount + "晚");
						}
						if (refund != null && !("").equals(refund)) {
							frund_money.setText(refund + "晚");
						}
						if (!("").equals(amount) && !("").equals(refund)) {
							// The deduction is total minus refund and is shown only when both are
							// present; amount 5 and refundPrice 3 gives 2.00晚.
							double frund = Double.parseDouble(amount) - Double.parseDouble(refund);
							relative.setVisibility(View.VISIBLE);
							deduct_money.setText(format.format(frund) + "晚");
						}
					} else if ("0".equals(payType)) {
						//订单总额
						String amount = data.get("amount") == null ? "" : "" + data.get("amount");
						String refund = data.get("refundPrice") == null ? "" : "" + data.get("refundPrice");
						if (amount != null && !("").equals(amount)) {
							pay_money.setText(amount + "元");
						}
						if (refund != null && !("").equals(refund)) {
							frund_money.setText(refund + "元");
						}
						if (!("").equals(amount) && !("").equals(refund)) {
							double frund = Double.parseDouble(amount) - Double.parseDouble(refund);
							relative.setVisibility(View.VISIBLE);
							deduct_money.setText(format.format(frund) + "元");
						}
					} else if ("1".equals(payType)) {
						//订单总额
						String amount = data.get("amount") == null ? "" : "" + data.get("amount");
						String refund = data.get("refundPrice") == null ? "" : "" + data.get("refundPrice");
						if (amount != null && !("").equals(amount)) {
							pay_money.setText(amount + "点");
						}
						if (refund != null && !("").equals(refund)) {
							frund_money.setText(refund + "点");
						}
						if (!("").equals(amount) && !("").equals(refund)) {
							double frund = Double.parseDouble(amount) - Double.parseDouble(refund);
							relative.setVisibility(View.VISIBLE);
							deduct_money.setText(format.format(frund) + "点");
						}
					}

				} else {
					//有错误信息时弹窗
					if (header.get("mymhotel-message") != null) {
						showErrorDialog(CommonUtils.messageText(header.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								dismissDialog();
							}
						});
					}
				}
			} else {
				// Reached when the request succeeded but the body is null or empty.
				ToastUtil.showToast(this, "网络请求失败，请检查网络");
			}
		}

	}

	/***
	 *自定义适配器
	 */
	class nameAdapter extends BaseAdapter {

		/**
		 * Counts from the nameList field, which customerResult sets before attaching this adapter.
		 */
		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public String getItem(int position) {
			return nameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled row views are reused, and the name TextView is looked up only once per inflated
		 * row and kept in a nameHolder tag.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			nameHolder holder;
			if (view == null) {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_name_item, null);
				holder = new nameHolder();
				holder.nameView = (TextView) view.findViewById(R.id.order_name);
				view.setTag(holder);
			} else {
				holder = (nameHolder) view.getTag();
			}
			holder.nameView.setText(getItem(i));
			return view;
		}
	}

	/**
	 * 列表项视图缓存
	 */
	class nameHolder {
		private TextView nameView;
	}

	/**
	 * Removes the entry pushed in init so ActivityStack does not keep a finished activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//移除栈
		ActivityStack.getInstance().popActivity(this);

	}
}
