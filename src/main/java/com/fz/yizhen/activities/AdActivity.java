/*
 * Shows the link received in the intent extra URL inside a FixWebView, with the activity title in
 * the title bar and a back button that finishes the screen. fzOnCreate reads the link and initView
 * loads it, so loading relies on fzOnCreate having run first. The resume, pause and destroy
 * lifecycle steps are passed on to the web view.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.widgets.FixWebView;
import com.fz.yizhen.R;

/**
 * 广告页：在应用内的网页里打开广告链接（URL），标题栏带返回
 */
public class AdActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.title_back, click = "onClick")
    private ImageView mTitleBack;
    @ViewInject(id = R.id.webview)
    private FixWebView mWebview;
    private String mUrl;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_document);
        // A missing extra leaves mUrl null, and that null is handed to loadUrl unchanged.
        mUrl = getIntent().getStringExtra("URL");
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mWebview.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebview.onDestroy();
    }
}
