/*
 * Builds the order confirmation screen. On injection it hides the shipping-address block, attaches
 * an OrderConfirmAdapter to the order list, fills it with two placeholder rows and an invoice
 * footer, then opens a delivery-choice dialog. Tapping the add-address row starts the address
 * management screen. The dialog lives in the dialog field inherited from CommonActivity, which is
 * replaced each time the dialog is built.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.OrderConfirmAdapter;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.setting.ManageReceivingAddressActivity;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单页面
 */

@InLayer(
		value = R.layout.activity_order_confirm,
		parent = R.id.center_common
)
public class OrderConfirmActivity extends CommonActivity {

	@InView LinearLayout ll_shipping_address;
	@InView LinearLayout ll_add_shipping_address;
	@InView ListView lt_order;
	@InView TextView tv_sub_price;
	@InView TextView tv_prepaid;

	private List<Map<String, String>> list; //订单数据集合
	private OrderConfirmAdapter confirmAdapter;

	/**
	 * Order matters: the adapter must be created and attached before setData, which hands the row
	 * list to confirmAdapter and adds a footer to the same list.
	 */
	@Init private void init() {
		ll_shipping_address.setVisibility(View.GONE);
		confirmAdapter = new OrderConfirmAdapter(this);
		lt_order.setAdapter(confirmAdapter);

		setData();

		showDialogDistribution();
	}
	@InListener(listeners = OnClick.class, ids = {
			R.id.ll_add_shipping_address
	})
	private void click(View v) {
		switch (v.getId()) {
			case R.id.ll_add_shipping_address:
				startActivity(new Intent(this, ManageReceivingAddressActivity.class));
				break;
		}
	}

	private void showDialogDistribution() {

		// Any dialog still showing is dismissed before the shared field is overwritten, so the old
		// one is not left on screen with nothing to close it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = CommonUtils.createDialog(this, R.layout.dialog_distribution);
		RadioGroup rg_distribution = (RadioGroup) dialog.findViewById(R.id.rg_distribution);
		ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		rg_distribution.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
			}
		});
	}

	private void setData() {
		list = new ArrayList<>();
		// Each empty map yields one adapter row, so the list shows two rows with no values.
		list.add(new HashMap<String, String>());
		list.add(new HashMap<String, String>());
		View view_invoice = View.inflate(this, R.layout.order_confirm_invoice, null);
		// ListView children use AbsListView.LayoutParams; these make the footer span the list
		// width and wrap its content height.
		view_invoice.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		lt_order.addFooterView(view_invoice);
		confirmAdapter.setDataSource(list);
	}
}
