/*
 * Shows the list of distributors added today. fzOnCreate sets the layout and creates a
 * TodayTeamAdapter, and initView binds the RecyclerView to it. initData posts a Shop.TodayTeamList
 * request, and its result fills both the list and a headline with the count. When the returned
 * team list is empty, the EmptyView shows its empty state instead.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.TodayTeamAdapter;
import com.fz.yizhen.bean.TodayTeamList;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 当前效果:新增分销商列表
 */
public class NewAddActivity extends YzActivity {

    @ViewInject(id = R.id.empty)
    private EmptyView mEmpty;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.list)
    private RecyclerView mList;
    @ViewInject(id = R.id.add_num)
    private TextView mAddNum; // 新增分销商
    /**
     * Created once in fzOnCreate and reused; each successful load replaces its whole contents
     * through replaceAll.
     */
    private TodayTeamAdapter mAdapter;
    private TodayTeamList mData;

    @Override
    protected void fzOnCreate(Bundle icicle) {
        setContentView(R.layout.activity_new_add_distributor);
        mAdapter = new TodayTeamAdapter();
    }

    @Override
    protected void initView() {
        mTitleName.setText("新增分销商");
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        OkGo.<FzResponse<TodayTeamList>>post("https://api.shop.example/Public/api/")
                .params("service", "Shop.TodayTeamList")
                .execute(new JsonCallback<FzResponse<TodayTeamList>>() {
                    @Override
                    public void onSuccess(FzResponse<TodayTeamList> todayTeamListFzResponse, Call call, Response response) {
                        if (todayTeamListFzResponse.flag == FzConfig.SUCCESS) {
                            // An empty team_list switches to the empty state, and the count
                            // headline is then left untouched.
                            if (todayTeamListFzResponse.data.getTeam_list().size() == 0) {
                                mEmpty.showEmpty();
                            } else {
                                // Only switches to content when the EmptyView is not already
                                // showing it.
                                if (!mEmpty.isContent()) mEmpty.showContent();
                                mData = todayTeamListFzResponse.data;
                                mAdapter.replaceAll(mData.getTeam_list());
                                String str = "今日新增分销商" + mData.getTeam_count() + "个";
                                // The prefix 今日新增分销商 is seven characters, so the span runs from
                                // index 7 to just before the trailing 个; for a team_count of 12
                                // the string has 10 characters and indices 7 to 9 cover the
                                // digits.
                                Spannable span = new SpannableString(str);
                                // 只给数字上色
                                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), 7, str.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                mAddNum.setText(span);
                            }
                        }
                    }
                });
    }
}
