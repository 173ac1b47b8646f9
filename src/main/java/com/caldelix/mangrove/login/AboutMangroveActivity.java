package com.caldelix.mangrove.login;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;

/**
 * 关于页面
 */
@InLayer(value = R.layout.about_mangrove,isTitle=true,parent=R.id.center_common)
public class AboutMangroveActivity extends CommonActivity {
	
	
}
