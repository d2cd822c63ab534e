/*
 * Shows a top-up amount with its voucher count and starts a WeChat payment when the button is
 * tapped. price arrives as a string extra; it is shown as-is, and the voucher count is derived
 * from it. payToWX builds the API object on every tap and falls back to a toast whenever the
 * request is not sent.
 */
package com.elrimex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 书券充值支付，price为充值的元数（1元=10书券），通过微信支付
 */
public class PayActivity extends BaseFragmentActivity {

	private TitleBar mTitleBar;
	private TextView mPrice;
	private TextView mShuquan;
	private Button mPayBtn;
	private String price;
	// 微信对象
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);
		price = getIntent().getStringExtra("price");
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPrice = (TextView) findViewById(R.id.pay_price);
		mShuquan = (TextView) findViewById(R.id.pay_shuquan);
		mPayBtn = (Button) findViewById(R.id.pay_btn);
		mTitleBar.setTitleText("账户充值");
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		}, "返回");
		mPrice.setText(price);
		// Ten vouchers per yuan: price "5" shows 50; price has to parse as a decimal integer.
		mShuquan.setText(String.valueOf(Integer.parseInt(price) * 10));
		mPayBtn.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				payToWX();
			}
		});
	}

	/**
	 * 向微信发送支付请求；微信未安装、版本不支持或请求没有发出时提示，书券不变
	 */
	private void payToWX() {
		// A new API object is created and registered on each tap, and api keeps the latest one.
		api = WXAPIFactory.createWXAPI(this, WebOpenJavaScriptInterface.APP_ID);
		api.registerApp(WebOpenJavaScriptInterface.APP_ID);
		// 检测微信版本是否支持支付
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (isPaySupported) {
			PayReq req = new PayReq();
			req.appId = WebOpenJavaScriptInterface.APP_ID;
			req.partnerId = WebOpenJavaScriptInterface.PARTNER_ID;
			// A true return leaves before the toast; an unsupported client or a false return from
			// sendReq both fall through to it.
			if (api.sendReq(req)) {
				return;
			}
		}
		Toast.makeText(this, R.string.weixin_pay_not_support, Toast.LENGTH_SHORT)
				.show();
	}
}
