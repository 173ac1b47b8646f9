/*
 * Builds in code a white column of four parts. An activity detail row holds an image, a name and
 * details. A route row holds time, distance, calorie and a small button. Then come a link text
 * naming an enterable indoor map and a full-width button; both buttons share the label. showDetail
 * switches between showing the detail with the small button and showing the big button alone. The
 * route row stays hidden until showNavigationView, and no method here hides it again. Callers set
 * the texts, load the image through Glide and attach clicks to the two buttons.
 */
package com.norbetor.drpeng.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.norbetor.android.wrapmv.FMConfig;
import com.norbetor.android.wrapmv.Tools;
import com.norbetor.android.wrapmv.entity.FMExternalModelRelation;

/**
 * 点选地点后的底部窗口：路线的时间/距离/热量、到这去按钮，有活动时显示活动详情
 */
public class NewModelView extends LinearLayout {

	private final LinearLayout detailView;
	private final ImageView comboImage;
	private final TextView comboName;
	private final TextView comboDetails;
	private final LinearLayout navigationView;
	private final TextView naviNeedTime;
	private final TextView naviNeedDistance;
	private final TextView naviNeedCalorie;
	private final TextView enterMap;
	private final TextView smallArriveButton;
	private final TextView bigArriveButton;

	public NewModelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 12 dp in pixels; most spacing below derives from it.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		// 活动详情
		detailView = new LinearLayout(context);
		detailView.setOrientation(HORIZONTAL);
		comboImage = new ImageView(context);
		comboImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A square of six paddings: with density 3, pad is 36 px and the image is 216 px.
		detailView.addView(comboImage, new LayoutParams(pad * 6, pad * 6));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		comboName = text(context, 17, Color.BLACK);
		comboDetails = text(context, 14, Color.DKGRAY);
		texts.addView(comboName);
		texts.addView(comboDetails);
		// Weight 1 lets the text column take the width next to the image.
		detailView.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(detailView);

		// 路线信息
		navigationView = new LinearLayout(context);
		navigationView.setOrientation(HORIZONTAL);
		navigationView.setGravity(Gravity.CENTER_VERTICAL);
		navigationView.setPadding(0, pad, 0, pad);
		naviNeedTime = text(context, 15, Color.BLACK);
		naviNeedDistance = text(context, 15, Color.BLACK);
		naviNeedCalorie = text(context, 15, Color.BLACK);
		navigationView.addView(naviNeedTime, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		navigationView.addView(naviNeedDistance, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// Three equal columns; the small button takes its own width after them.
		navigationView.addView(naviNeedCalorie, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		smallArriveButton = button(context, pad);
		navigationView.addView(smallArriveButton);
		navigationView.setVisibility(GONE);
		addView(navigationView);

		enterMap = text(context, 14, 0xff1e88e5);
		// Hidden until setEnterMapIdByModelFid finds a map name.
		enterMap.setVisibility(GONE);
		addView(enterMap);

		bigArriveButton = button(context, pad);
		addView(bigArriveButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Starts with the detail and the small button hidden and the big button shown.
		showDetail(false);
	}

	private static TextView text(Context context, int sp, int color) {
		TextView view = new TextView(context);
		// setTextSize with one argument takes sp.
		view.setTextSize(sp);
		view.setTextColor(color);
		return view;
	}

	private static TextView button(Context context, int pad) {
		TextView view = text(context, 16, Color.WHITE);
		view.setText("到这去");
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(0xff1e88e5);
		view.setPadding(pad, pad / 2, pad, pad / 2);
		return view;
	}

	public View getSmallArriveButton() {
		return smallArriveButton;
	}

	public View getBigArriveButton() {
		return bigArriveButton;
	}

	public void setNaviNeedTime(String text) {
		naviNeedTime.setText(text);
	}

	public void setNaviNeedDistance(String text) {
		naviNeedDistance.setText(text);
	}

	public void setNaviNeedCalorie(String text) {
		naviNeedCalorie.setText(text);
	}

	/**
	 * 该模型关联室内地图时显示可进入的室内地图名称
	 */
	public void setEnterMapIdByModelFid(String fid) {
		FMExternalModelRelation relation = FMConfig.getConfig().getExternalModelRelation(fid);
		// No relation, or a relation whose map has no name, hides the link; TextUtils.isEmpty
		// covers both null and empty.
		String mapName = relation == null ? null : Tools.getInsideMapName(relation.getMapId());
		if (TextUtils.isEmpty(mapName)) {
			enterMap.setVisibility(GONE);
		} else {
			enterMap.setText("可进入室内：" + mapName);
			enterMap.setVisibility(VISIBLE);
		}
	}

	/**
	 * 有活动详情时显示详情和小按钮，否则只显示大按钮
	 */
	public void showDetail(boolean show) {
		detailView.setVisibility(show ? VISIBLE : GONE);
		smallArriveButton.setVisibility(show ? VISIBLE : GONE);
		// The big button is shown exactly when the small one is hidden.
		bigArriveButton.setVisibility(show ? GONE : VISIBLE);
	}

	public void showNavigationView() {
		navigationView.setVisibility(VISIBLE);
	}

	public void setComboName(String name) {
		comboName.setText(name);
	}

	public void setComboDetails(String details) {
		comboDetails.setText(details);
	}

	public void downloadImage(RequestManager requestManager, String url) {
		// Glide loads the URL asynchronously and sets the result on the image.
		requestManager.load(url).into(comboImage);
	}
}
