/*
 * Shows the about screen. onCreate binds the version, phone and website views, then sets up the
 * title bar with a back action that closes the screen, then fills in the phone and website texts,
 * then makes the website row open that address in another app. The steps run in this order because
 * createView and setOnClickListener use fields that the no-argument findViewById assigns first.
 */
package com.elrimex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;

/**
 * 关于Activity
 *
 */

public class AboutActivity extends BaseFragmentActivity {
    private TextView customer_service_phone_text;    //客服电话
    private TextView company_internet_address_text;    //官方网址
    private RelativeLayout layout_company_internet_address;    //官方网址布局
    private TextView version_id_about_text;    //apk版本标识

    private TitleBar mTitleBar;

    /**
     * 重写onCreate方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        // This no-argument findViewById is the class's own overload of Activity.findViewById(int).
        // It must run before createView and setOnClickListener, or they would use null fields.
        this.findViewById();
        this.init();
        this.createView();
        this.setOnClickListener();
    }

    public void init() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText(getResources().getString(R.string.setting_about),
                getResources().getColor(R.color.color_white));
        mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化控件。
     */
    public void findViewById() {
        customer_service_phone_text = (TextView) findViewById(R.id.customer_service_phone_content_text);
        company_internet_address_text = (TextView) findViewById(R.id.company_internet_content_text);
        layout_company_internet_address = (RelativeLayout) findViewById(R.id.company_internet_layout);

        version_id_about_text = (TextView) findViewById(R.id.version_id_about_text);

        // The version text comes from the version_name string resource, the same one the feedback
        // screen appends to its reports.
        version_id_about_text.setText(getResources().getString(R.string.version_name));
    }

    /**
     * 创建视图
     */
    public void createView() {
        customer_service_phone_text.setText("0000-00000000");
        company_internet_address_text.setText("http://m.reader.example");
    }

    /**
     * 设置监听器。
     */
    public void setOnClickListener() {
        layout_company_internet_address.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // An implicit ACTION_VIEW intent lets whichever app handles web URIs show the
                // site. The address repeats the literal in createView, so both must change
                // together.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://m.reader.example"));
                startActivity(intent);
            }
        });

    }

}
