/*
 * Shows transaction records, each a map of string fields, as rows with a serial number, a trade
 * name, a time and a signed amount. getView inflates transaction_detail_item once per recycled
 * view and keeps its views in a ViewHolder tag. The record's recordType decides the shown name,
 * whether the serial-number row is visible, and the amount's sign. setData replaces the rows in
 * place and refreshes the list.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransationDetailAdapter extends BaseAdapter {
	public Context mContext;
	public List<HashMap<String, String>> data;// 实体类集合
	private LayoutInflater mInflater;

	// 自定义构造函数
	public TransationDetailAdapter(Context context, List data) {
		// The raw List is kept by reference and unchecked, so its entries must be HashMap<String,
		// String> for the assignment in getView to succeed.
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.data = data;
	}

	/**
	 * 传入null时换成空集合，否则替换现有数据
	 * 
	 * @param datas
	 */
	public void setData(List<HashMap<String, String>> datas) {
		if (datas == null) {
			this.data = new ArrayList<HashMap<String, String>>();
			this.notifyDataSetChanged();
		} else {
			// This branch clears and refills the current list object, which is the constructor's
			// list unless a null call has since replaced it.
			this.data.clear();
			this.data.addAll(datas);
			this.notifyDataSetChanged();
		}
	}

	// 获取list集合的长度
	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	// 根据指定位置返回集合对应元素
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	// 获取这个元素对应的id索引
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 根据这个对应元素上的布局视图的对应显示控件
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.transaction_detail_item,
					null);
			holder = new ViewHolder();
			holder.serialNumberText = (TextView) convertView
					.findViewById(R.id.tv_serial_number);
			holder.tradeNameText = (TextView) convertView
					.findViewById(R.id.tv_trade_name);
			holder.transactionDateText = (TextView) convertView
					.findViewById(R.id.tv_transaction_date);
			holder.amountMoneyText = (TextView) convertView
					.findViewById(R.id.tv_amount_money);
			holder.serialNumberLayout = (LinearLayout) convertView.findViewById(R.id.ll_serial_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = data.get(position);
		holder.serialNumberText.setText(map.get("sysTrId"));
		//消费、线上支付：以merName显示
		//充值：显示recordType(充值)，不显示银行卡到账码
		if("充值".equals(map.get("recordType"))) {
			holder.tradeNameText.setText(map.get("recordType"));
			// The whole serial-number row is hidden for recharge records; the else branch makes it
			// visible again because a recycled row may have been hidden by an earlier recharge
			// record.
			holder.serialNumberLayout.setVisibility(View.GONE);
		} else {
			holder.tradeNameText.setText(map.get("merName"));
			holder.serialNumberLayout.setVisibility(View.VISIBLE);
		}
		// Consumption and online-payment records are outgoing, so a trAmt of 12.50 shows as
		// -12.50, while every other type, recharge included, shows +12.50; the single | evaluates
		// both comparisons.
		if ("消费".equals(map.get("recordType"))
				| "线上支付".equals(map.get("recordType"))) {
			holder.amountMoneyText.setText("-" + map.get("trAmt"));
		} else {
			holder.amountMoneyText.setText("+" + map.get("trAmt"));
		}
		holder.transactionDateText.setText(map.get("trTime"));
		System.out.println("李明" + map.get("trTime"));
		// 设定对应位置的信息
		return convertView;
	}

	// 一条记录对应的控件
	public final class ViewHolder {
		public TextView serialNumberText;// 流水号
		public TextView tradeNameText;// 商户名称
		public TextView transactionDateText;// 交易日期
		public TextView amountMoneyText;// 金额
		public LinearLayout serialNumberLayout;
	}
}
