/*
 * Displays a shop's web page in a FixWebView. fzOnCreate reads the "SHOPID" intent extra, and
 * initView builds the address from it and loads the page. The activity's resume, pause and destroy
 * calls are passed on to the web view.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.widgets.FixWebView;
import com.fz.yizhen.R;

public class ShopPreviewActivity extends YzActivity {
    private String mShopId;
    @ViewInject(id = R.id.webview)
    private FixWebView mWebview;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    private String mTitle;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_document);

        mShopId = getIntent().getStringExtra("SHOPID");
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleName.setText(getTitle());
        // If the extra is missing, mShopId is null and String.format writes the text "null" into
        // the query.
        mWebview.loadUrl(String.format("http://wechat.shop-host.example/share/shop?shop_id=%s", mShopId));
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
