/*
 * Lists the messages of one category chosen by the caller's intent: the "TITLE" extra becomes the
 * header, and "TYPE" is sent as the MessageType parameter with service Member.MessageList.
 * RefreshViewCallBack makes the requests, fills the MessageAdapter shown in the PulltoRefreshView,
 * and reports each outcome through loadResult. loadResult switches the EmptyView between the
 * empty, error and content states.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.MessageAdapter;
import com.fz.yizhen.bean.Message;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

public class MessageListActivity extends YzActivity {

    @ViewInject(id = R.id.notice_list)
    private PulltoRefreshView mNoticeList;
    @ViewInject(id = R.id.notice_empty)
    private EmptyView mNoticeEmpty;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    private MessageAdapter mAdapter;
    private RefreshViewCallBack<FzResponse<List<Message>>> mCallBack;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_box_notice);
        // The adapter is created here so that it exists when initView attaches it to the list and
        // when initData hands it to the callback.
        mAdapter = new MessageAdapter();
    }

    @Override
    protected void initView() {
        mTitleName.setText(getIntent().getStringExtra("TITLE"));
        mNoticeList.setLayoutManager(new LinearLayoutManager(this));
        mNoticeList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The loading state stays visible until the first loadResult replaces it.
        mNoticeEmpty.showLoading();
        HttpParams params = new HttpParams();
        params.put("service", "Member.MessageList");
        params.put("MessageType", getIntent().getStringExtra("TYPE"));

        // The callback is kept in a field so that the error view's retry listener can call
        // firstLoading again on the same instance and with the same parameters.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Message>>>(this, "https://api.shop.example/Public/yizhen/", mAdapter, mNoticeList) {
            @Override
            public void loadResult(int resultMode, Exception e) {
                switch (resultMode) {
                    case MODE_NODATA:
                        mNoticeEmpty.showEmpty();
                        break;
                    case MODE_ERROR:
                        mNoticeEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // The check skips showContent when the content is already visible, for
                        // example on later successful loads.
                        if (!mNoticeEmpty.isContent()) {
                            mNoticeEmpty.showContent();
                        }
                        break;
                }
            }
        };
        // The parameters must be set before firstLoading, which sends the first request.
        mCallBack.setParams(params);
        mCallBack.firstLoading();
    }
}
