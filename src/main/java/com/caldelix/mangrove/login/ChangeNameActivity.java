/*
 * Lets the user edit their nickname. The field is filled from the "name" intent extra, and the
 * submit button sends the new nickname together with the "sex" extra as JSON through the
 * application's HTTP proxy. The reply arrives in the handler marked 6, which closes the screen
 * only when the response status header reports OK.
 */
package com.caldelix.mangrove.login;

import android.view.View;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.view.ClearEditText;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

@InLayer(value = R.layout.change_name,isTitle=true,parent=R.id.center_common)
public class ChangeNameActivity extends CommonActivity {

	@InView
	private ClearEditText edit_person_name;
	
	@Init
	private void init(){
		// Prefills the field, so submitting without edits sends the same name back.
		edit_person_name.setText(getIntent().getStringExtra("name"));
	}
	
	@InListener(ids = {R.id.edit_name_submit},listeners={OnClick.class})
	private void click(View v){
		modifyMember();
	}
	
	private void modifyMember(){
		// The body is built as a JSON object and sent as its string form, with the nickname taken
		// exactly as typed, even when empty.
		JsonObject paramsJob = new JsonObject();
    	paramsJob.addProperty("nickname",edit_person_name.getText().toString());
    	// The account's own sex goes back as it is, so a name change keeps it.
    	paramsJob.addProperty("sex",getIntent().getStringExtra("sex"));
    	MangrovetreeApplication.instance.http.createProxy(this).modifyMember(paramsJob.toString());
	}
	
	@InHttp(6)
    public void result(ResponseEntity r) {
    	String status = r.<String>getHeaders().get("mymhotel-status");
    	// Any other status leaves the screen open, so the user can edit and submit again.
    	if("OK".equals(status)){
    		finish();
    	}
	}
}
