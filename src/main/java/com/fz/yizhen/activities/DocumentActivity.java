/*
 * Shows a server-supplied document in a web view under a caller-given title. The TYPE and TITLE
 * intent extras are read at creation. The title goes into the header, and the type is posted as
 * DocType to the Master.GetDocment service. The returned HTML is wrapped by Utils.getWebTemplate
 * and loaded into the web view, which follows the activity's pause, resume and destroy.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.FixWebView;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Document;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.Utils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class DocumentActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.webview)
    private FixWebView mWebview;
    private String mTitle;
    private int mType;
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_document);
        // TYPE defaults to -1 when absent and is sent unchanged as DocType.
        mType = getIntent().getIntExtra("TYPE",-1);
        mTitle= getIntent().getStringExtra("TITLE");
    }

    @Override
    protected void initView() {
        mTitleName.setText(mTitle);
    }

    @Override
    protected void initData() {
        super.initData();
        OkGo.<FzResponse<Document>>post("https://api.shop.example/Public/app/").tag(this)
                .params("service","Master.GetDocment")
                .params("DocType",mType)
                .execute(new JsonCallback<FzResponse<Document>>() {
                    @Override
                    public void onSuccess(FzResponse<Document> documentFzResponse, Call call, Response response) {
                        // Only a SUCCESS flag renders content; any other flag leaves the web view
                        // empty with no message.
                        if (documentFzResponse.flag == FzConfig.SUCCESS){
                            // Passing a base URL lets relative links and resources inside the
                            // document HTML resolve against the API host.
                            mWebview.loadDataWithBaseURL("http://api.shop.example/Public/app/",Utils.getWebTemplate(DocumentActivity.this,documentFzResponse.data.getDoc_content()),"text/html","utf-8",null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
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
        // Cancelling by tag stops a pending document request so its callback does not reach a web
        // view that is being destroyed.
        OkGo.getInstance().cancelTag(this);
        mWebview.onDestroy();
    }
}
