/*
 * Shows a screen with a back-button title bar and four buttons, and blocks screenshots through
 * FLAG_SECURE when the feature switch is on. The live instance is exposed through a static getter
 * so other code can reach it.
 */
package com.ue.oa2020.sanfor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ue.box.R;
import com.ue.box.activity.BaseActivity;
import com.ue.oa.config.Feature;

public class CtpassManagerActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
	 * is alive.
	 */
	private static Activity instance=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Feature.FEATURE_WINDOW_FLAG_SECURE){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_ctpass_manager);
		instance=this;
		initView();
	}

	public static Activity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		// Only clear the reference if it still points at this instance, so a newer instance
		// created before this one is destroyed keeps its registration.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		//title bar
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView titleText = (TextView)findViewById(R.id.titlebar_title);
		titleText.setText("证书设置");
		
		
		Button certApply = (Button)findViewById(R.id.cert_apply);
		Button resetPwd = (Button)findViewById(R.id.reset_password);
		Button recvCert = (Button)findViewById(R.id.cert_recv);
		Button certLogin = (Button)findViewById(R.id.cert_login);
		// All four buttons are routed to this activity's onClick below.
		certApply.setOnClickListener(this);
		resetPwd.setOnClickListener(this);
		recvCert.setOnClickListener(this);
		certLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
	}
	

}
