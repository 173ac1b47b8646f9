/*
 * Subclasses must call super.onCreate before using any view of the shared layout, because the
 * content view and the toolbar are set only there. Until then toolbar is null, and so is the value
 * getToolbar returns.
 */
package com.caldelix.mangrove.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.caldelix.mangrove.R;

/**
 * 可折叠头部的详情界面框架（布局 activity_sys_base）：头部图片轮播与名称、地址、评分，
 * 工具栏 toolbar（返回键结束界面），标签栏与内容 ViewPager center_common。
 * 子类的 @InView 控件与 @Init 在界面启动后由 Ioc 注入。
 */
public class SysBaseAppCompatActivity extends AppCompatActivity {

	protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_base);
		// The lookup only finds the toolbar because setContentView has already run. Done earlier,
		// it returns null.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar is non-null here only because setSupportActionBar ran on the line
		// before.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public Toolbar getToolbar() {
		return toolbar;
	}
}
