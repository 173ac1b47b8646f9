/*
 * Base screen shared by the app's screens. For a class marked @InLayer, onCreate installs the
 * common frame with the toolbar, back button and optional title, then runs the injection, so
 * subclass code after super.onCreate can use injected views. While started, it listens for the
 * push broadcast and passes it to receiverAction(). It also keeps one reusable progress dialog, at
 * most one SweetAlertDialog in pDialog, location helpers and a badge that can move between
 * containers.
 */
package com.caldelix.mangrove.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.wrapmv.entity.FMZone;
import com.norbetor.drpeng.FMAPI;
import com.norbetor.drpeng.FMHelper;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.utils.SystemStatusManager;
import com.caldelix.mangrovetreelibray.views.BadgeView;

/**
 * 公共界面：标题栏（返回、居中标题、右侧按钮/图标、搜索框）加内容区 center_common。
 * 带 @InLayer 的界面在 onCreate 中放入公共框架并完成注入（控件、事件、@Init），
 * 之后子类 onCreate 的其余代码即可使用这些控件。另提供进度框、提示框，以及推送消息
 * （广播 com.caldelix.LOCALBROADCAST，带 name、text、msgType）转给 receiverAction。
 */
public class CommonActivity extends AppCompatActivity {

	public Toolbar mActionBarToolbar;
	private TextView toolbar_title;
	public Button btn_right;
	public ImageView img_right;
	public ImageView iv_search;
	public FrameLayout fl_search;
	public EditText et_good_search;

	/** 子类的自定义弹窗 */
	public AlertDialog dialog;
	/** 提示框 */
	public SweetAlertDialog pDialog;
	/** 进度框 */
	public ProgressDialog progressDialog;

	/** 呼叫服务按钮上的角标 */
	public BadgeView badgeView;
	/**
	 * The task status given to the last setBadgeView() call.
	 */
	public String badgeType;

	// 地图界面（OutdoorMapActivity）的状态
	public boolean isShowDetail;
	public String mWaiterMacAdress;
	/** 定位时还可放大的次数 */
	public int roomTime = 2;
	public boolean showDistance;
	public boolean switchMyLocationInCall;

	/**
	 * -100 is returned only if a broadcast arrives without "msgType".
	 */
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			receiverAction(intent.getStringExtra("name"), intent.getStringExtra("text"),
					intent.getIntExtra("msgType", -100));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A class without @InLayer gets no frame and no injection here and must set its own
		// content.
		InLayer layer = getClass().getAnnotation(InLayer.class);
		if (layer != null) {
			setContentView(R.layout.activity_common);
			mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
			toolbar_title = (TextView) findViewById(R.id.toolbar_title);
			btn_right = (Button) findViewById(R.id.btn_right);
			img_right = (ImageView) findViewById(R.id.img_right);
			iv_search = (ImageView) findViewById(R.id.iv_search);
			fl_search = (FrameLayout) findViewById(R.id.fl_search);
			et_good_search = (EditText) findViewById(R.id.et_good_search);
			setSupportActionBar(mActionBarToolbar);
			// getSupportActionBar() is non-null only after setSupportActionBar() on the line
			// above.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("");
			mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			if (layer.isTitle()) {
				// getTitle() is the activity's label unless the subclass changes it.
				toolbar_title.setText(getTitle());
			}
			// Injection comes last, so the common views and the content area already exist when
			// @Init methods run.
			Ioc.getIoc().inject(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration lasts from onStart to onStop, so only screens that are started receive push
		// messages.
		registerReceiver(messageReceiver, new IntentFilter("com.caldelix.LOCALBROADCAST"));
	}

	@Override
	protected void onStop() {
		unregisterReceiver(messageReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismissing dialogs before destroy keeps a showing dialog from outliving its window.
		dismissProDialog();
		dismissDialog();
		super.onDestroy();
	}

	/**
	 * 收到推送消息：先关掉进度框，子类再按 msgType 处理
	 */
	protected void receiverAction(String name, String text, int msgType) {
		dismissProDialog();
	}

	public Toolbar getActionBarToolbar() {
		return mActionBarToolbar;
	}

	public void setActionBarTitle(String title) {
		if (toolbar_title != null) {
			toolbar_title.setText(title);
		}
	}

	public void setActionBarTitleVisible(boolean visible) {
		if (toolbar_title != null) {
			toolbar_title.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 标题栏与状态栏的颜色
	 */
	public void setTitleBg(int colorRes) {
		// The toolbar null check lets screens without @InLayer still colour the status bar.
		if (mActionBarToolbar != null) {
			mActionBarToolbar.setBackgroundResource(colorRes);
		}
		setTranslucentStatus(colorRes);
	}

	/**
	 * 状态栏的颜色
	 */
	public void setTranslucentStatus(int colorRes) {
		// API 21 and later colour the status bar directly; older versions use
		// SystemStatusManager's tint.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
		} else {
			SystemStatusManager tintManager = new SystemStatusManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(colorRes);
			tintManager.applyStatusBar(true, this);
		}
	}

	public void showProDialo() {
		showProDialo("正在加载...");
	}

	public void showProDialo(String message) {
		// One ProgressDialog is created lazily and reused; each call only changes its message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		// show() is skipped while the screen is finishing, and also when the dialog is already up.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 关掉提示框
	 */
	public void dismissDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/** 新的提示框，旧的先关掉 */
	private SweetAlertDialog newDialog(int type) {
		// The old dialog is closed first, so pDialog always refers to the one on screen.
		dismissDialog();
		pDialog = new SweetAlertDialog(this, type);
		return pDialog;
	}

	/**
	 * 提示，只有确定按钮
	 */
	public void showMessage(String message, SweetAlertDialog.OnSweetClickListener listener) {
		newDialog(SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText(message).setConfirmText("确定")
				.setConfirmClickListener(listener).show();
	}

	/**
	 * 错误提示，只有确定按钮
	 */
	public void showErrorDialog(String message, SweetAlertDialog.OnSweetClickListener listener) {
		newDialog(SweetAlertDialog.ERROR_TYPE).setTitleText("提示").setContentText(message).setConfirmText("确定")
				.setConfirmClickListener(listener).show();
	}

	/**
	 * 确认：取消只关闭，确定交给 listener；showCancelButton 为 false 时只有确定
	 */
	public void showConfirm(String content, boolean showCancelButton, SweetAlertDialog.OnSweetClickListener listener) {
		showNormalDialog("提示", content, showCancelButton ? "取消" : null, "确定", null, listener);
	}

	/**
	 * 带标题的确认；lowVersion 供版本更新的子类使用
	 */
	public void showConfirm(String title, String content, SweetAlertDialog.OnSweetClickListener listener, String lowVersion) {
		showNormalDialog(title, content, "取消", "确定", null, listener);
	}

	/**
	 * 聊天连接的提示，只有确定按钮
	 */
	public void showConfirmIM(String content, SweetAlertDialog.OnSweetClickListener listener) {
		showNormalDialog("提示", content, null, "确定", null, listener);
	}

	/**
	 * 两个按钮的提示框；cancelText 为 null 时没有取消按钮，cancelListener 为 null 时取消只关闭
	 */
	public void showNormalDialog(String title, String content, String cancelText, String confirmText,
			SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener) {
		if (cancelListener == null) {
			cancelListener = new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismissWithAnimation();
				}
			};
		}
		// With no cancelText, the cancel button is hidden and its text set to "" rather than null.
		newDialog(SweetAlertDialog.NORMAL_TYPE).setTitleText(title).setContentText(content).setCancelText(cancelText == null ? "" : cancelText)
				.setConfirmText(confirmText).showCancelButton(cancelText != null)
				.setCancelClickListener(cancelListener).setConfirmClickListener(confirmListener).show();
	}

	/**
	 * 推送消息的确认框：confirmText 为按钮文字，不可取消
	 */
	public void receiverConfirm(String confirmText, String content, SweetAlertDialog.OnSweetClickListener listener) {
		showNormalDialog("提示", content, null, confirmText, null, listener);
		// pDialog is the dialog that showNormalDialog() has just created.
		pDialog.setCancelable(false);
	}

	/**
	 * 推送消息的确认框，先关掉 old，可取消
	 */
	public void receiverConfirms(String content, SweetAlertDialog old, SweetAlertDialog.OnSweetClickListener listener) {
		// old may be any SweetAlertDialog; newDialog() closes pDialog on its own.
		if (old != null && old.isShowing()) {
			old.dismiss();
		}
		showNormalDialog("提示", content, "取消", "确认", null, listener);
	}

	/** 默认坐标（当前酒店的大堂），不在已知酒店时为 null */
	public FMTotalMapCoord getdefaultcoord() {
		return FMHelper.getDefaultCoordinate();
	}

	/** 当前位置：在当前酒店内的首个定位点，否则为默认坐标 */
	public FMTotalMapCoord getCurrentLocation() {
		return FMHelper.getStartCoordinate(this);
	}

	/** 当前位置所在区域的名称 */
	public String getFmZone() {
		FMTotalMapCoord location = getCurrentLocation();
		// With no location or no zone, the result is an empty string.
		FMZone zone = location == null ? null : FMAPI.instance().mZoneManager.getCurrentZone(location);
		return zone == null ? "" : zone.getZoneName();
	}

	/**
	 * 本机标识，绑房等请求上报给服务端（没有推送服务时用 ANDROID_ID）
	 */
	public String getDeviceToken() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network counts as not Wi-Fi.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 让嵌在滚动布局中的 ListView 显示全部条目
	 */
	public void setListviewHight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		// Each row is measured unconstrained and the heights are added, plus dividers between
		// rows: three 40-pixel rows with a 2-pixel divider give 120 + 4 = 124.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 在 parent 上显示角标，type 为任务状态
	 */
	public void setBadgeView(String type, LinearLayout parent) {
		badgeType = type;
		if (badgeView == null) {
			badgeView = new BadgeView(this);
		}
		// A single badge is kept; if it sits in another container, it is moved to parent instead
		// of a second badge being made.
		if (badgeView.getParent() != parent) {
			if (badgeView.getParent() != null) {
				((ViewGroup) badgeView.getParent()).removeView(badgeView);
			}
			parent.addView(badgeView);
		}
		badgeView.setVisibility(View.VISIBLE);
	}

	public void hideBadgeView() {
		if (badgeView != null) {
			badgeView.setVisibility(View.GONE);
		}
	}
}
