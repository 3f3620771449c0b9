/*
 * Lets the user pick a membership level and start paying to join. The screen loads the level list
 * from the server into an adapter. Tapping a row marks it as the current selection in that
 * adapter, and the next button posts the chosen level's id. A successful post hands the returned
 * pay code and amount to the cashier screen. Every request is tagged with this activity so that
 * onDestroy can cancel any still in flight, and pressing back asks to give up joining, which logs
 * the user out.
 */
package com.fz.yizhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.MemberLevelAdapter;
import com.fz.yizhen.bean.MemberLevel;
import com.fz.yizhen.bean.OrderPay;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.ActivityCache;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectLevelActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(click = "onClick", id = R.id.title_img_more)
    private ImageView mTitleImgMore;

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    @ViewInject(id = R.id.display)
    private RecyclerView mDisplay;

    @ViewInject(click = "onClick", id = R.id.level_next)
    private Button mLevelNext;

    /**
     * Holds both the fetched levels and the selected row, and the next button reads the chosen
     * level back from it through getCurrentLevel.
     */
    private MemberLevelAdapter mAdapter;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectlevel);
    }

    @Override
    protected void initView() {
        // The header shows the activity title rather than a fixed string, so the label comes from
        // the activity's own title.
        mTitleName.setText(getTitle());
        mTitleImgMore.setImageResource(R.drawable.ic_deposit_explain);
        mTitleImgMore.setVisibility(View.VISIBLE);

        mAdapter = new MemberLevelAdapter();
        mDisplay.setLayoutManager(new LinearLayoutManager(this));
        // Converts 10dp to pixels so the gap between rows keeps the same physical size on every
        // screen density.
        mDisplay.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 10)));
        mDisplay.setAdapter(mAdapter);

        // The loading state stays up until a callback in initData switches the view to content,
        // empty or error.
        mEmptyview.showLoading();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mDisplay.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                // Only records the position in the adapter; nothing is sent until the next button
                // is pressed.
                mAdapter.setCurrentSelect(position);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Tagging the request with this activity lets onDestroy cancel it through cancelTag.
        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Master.GetMemberLevel")
                .execute(new JsonCallback<FzResponse<List<MemberLevel>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<MemberLevel>> listFzResponse, Call call, Response response) {
                        // Any flag other than success shows the empty view, even if data came
                        // back; on success replaceAll swaps in the whole list.
                        if (listFzResponse.flag == FzConfig.SUCCESS) {
                            mAdapter.replaceAll(listFzResponse.data);
                            mEmptyview.showContent();
                        } else
                            mEmptyview.showEmpty();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The retry action simply calls initData again, which posts a fresh
                        // request with the same parameters.
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_img_more:
                Intent intentDoc = new Intent(this, DocumentActivity.class);
                // Opens the document screen with a fixed title meaning deposit policy and TYPE 1,
                // both passed as extras.
                intentDoc.putExtra("TITLE", "保证金政策");
                intentDoc.putExtra("TYPE", 1);
                startActivity(intentDoc);
                break;
            case R.id.level_next:
                MemberLevel level = mAdapter.getCurrentLevel();
                // A null level means no row has been selected yet, so the user gets a toast asking
                // them to choose a level and no request is sent.
                if (level == null) {
                    ToastUtils.showLongToast("请先选择您的级别");
                    return;
                }
                selectLevel(level);
                break;

        }
    }

    private void selectLevel(MemberLevel level) {
        // Shows a blocking progress display; both onSuccess and onError hide it again.
        showLoading(true, R.string.tips_committing);
        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Order.SelMemberLevel")
                .params("MemberLevel", level.getMember_levelid())
                .execute(new JsonCallback<FzResponse<OrderPay>>() {
                    @Override
                    public void onSuccess(FzResponse<OrderPay> orderPayFzResponse, Call call, Response response) {
                        if (orderPayFzResponse.flag == FzConfig.SUCCESS) {
                            // On success, the server's pay code and amount go to the cashier
                            // screen as a join payment. This activity is then put into
                            // ActivityCache rather than finished, so it stays alive behind the
                            // cashier.
                            CashierActivity.navigateCashier(SelectLevelActivity.this, CashierActivity.PAYTYPE_JOIN,
                                    orderPayFzResponse.data.getPay_code(), orderPayFzResponse.data.getPay_money(), false, false);
                            ActivityCache.addActivity(SelectLevelActivity.this);
                        } else
                            ToastUtils.showLongToast(orderPayFzResponse.msg);
                        // Runs after both branches, so the progress display is hidden whether the
                        // server accepted the level or returned a message.
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                    }
                });
    }

    /**
     * Back does not leave the screen directly. It asks whether to give up joining; confirming logs
     * out and finishes, while cancel has no listener and only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        //退出登录
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定放弃加入？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppDataUtils.getInstance().logout();
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops any pending level request from calling back into views of a
        // destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }
}
