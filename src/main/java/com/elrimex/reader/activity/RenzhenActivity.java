/*
 * Shows the phone number passed in as the "mobile" extra, or a prompt to apply when none is given,
 * and only in that empty case does tapping the row open LoginActivity with request code 110. A
 * number returned from that screen is shown, the row is locked, and the number goes back to the
 * caller as "mobile" with RESULT_OK when the user leaves by either the title-bar back button or
 * the system back key. onCreate binds the views before init writes into them.
 */
package com.elrimex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;

public class RenzhenActivity extends BaseFragmentActivity {
	
	private TextView  phone_line;
	private TitleBar mTitleBar;
	private RelativeLayout renzhen_layout;
	private String mobile = "";
	/**
	 * Number returned by LoginActivity; it stays empty until onActivityResult receives one, and
	 * leaving sends a result only when it is non-empty.
	 */
	private String backData = "";
	private String from = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.renzhen_layout);
	
		// Order matters: init writes into phone_line and renzhen_layout, and setOnClickListener
		// reads the mobile value that init loads.
		findViewById();
		init();
		setOnClickListener();
		
	}
	
	public void init(){
		mobile = getIntent().getStringExtra("mobile");
		from = getIntent().getStringExtra("fromAddress");
				
		if(mobile != null && mobile.length() > 0){
			phone_line.setText(mobile);
			renzhen_layout.setClickable(false);
		}else{
			phone_line.setText("申请认证");
			renzhen_layout.setClickable(true);
		}
		
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText(getResources().getString(R.string.his_authenticate), getResources().getColor(R.color.color_white));
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if(backData != null && backData.length() > 0){
					Intent intent = new Intent();
					intent.putExtra("mobile", backData);
					setResult(RESULT_OK, intent);
				}
				finish();
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			}
		}, from);
				
	}
	
	public void findViewById(){
		phone_line = (TextView) findViewById(R.id.phone_line);
		renzhen_layout = (RelativeLayout) findViewById(R.id.renzhen_layout);
	}
	
	public void setOnClickListener(){
		// When a number was passed in, no listener is attached at all, so the row stays inert on
		// top of setClickable(false).
		if(mobile == null || mobile.length() == 0){
			renzhen_layout.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void doOnClick(View v) {
					Intent intent = new Intent();
					intent.setClass(RenzhenActivity.this, LoginActivity.class);					intent.putExtra("renzhen", "renzhen");
					startActivityForResult(intent, 110);				}
			});
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 110
				&& resultCode == RESULT_OK) {
			// Shows the returned number and locks the row so the login flow cannot be started
			// again from here.
			backData = data.getStringExtra("mobile");
			phone_line.setText(backData);
			renzhen_layout.setClickable(false);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same exit as the title-bar back button: the result is set only when a number came back,
		// otherwise the caller gets the default cancelled result.
		if(backData != null && backData.length() > 0){
			Intent intent = new Intent();
			intent.putExtra("mobile", backData);
			setResult(RESULT_OK, intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}
}
