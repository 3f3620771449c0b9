/*
 * Lists the member's group-buy orders for the one state passed in its arguments. initData hands
 * the list view, the adapter and the request parameters (service Order.GroupOrderList plus
 * GroupState) to a RefreshViewCallBack. Its result mode switches the EmptyView between loading,
 * empty, error and content. Tapping a row opens the group detail, while the row's button either
 * shares the group or opens the cashier, chosen by the integer tag on the button. Any activity
 * result triggers firstLoading again.
 */
package com.fz.yizhen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemChildClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CashierActivity;
import com.fz.yizhen.activities.GroupDetailsActivity;
import com.fz.yizhen.adapter.MyGroupAdapter;
import com.fz.yizhen.bean.GroupOrder;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * 类说明：我的拼团
 */

public class MyGroupFragment extends BaseFragment {

    @ViewInject(id = R.id.order_list)
    private PulltoRefreshView mOrderList;

    @ViewInject(id = R.id.orde_empty)
    private EmptyView mOrdeEmpty;

    /**
     * Group state read from the arguments and sent as GroupState with the list request.
     */
    private int mState;
    private MyGroupAdapter mAdapter;
    private RefreshViewCallBack<FzResponse<List<GroupOrder>>> mCallBack;

    /**
     * Created on the first share and reused afterwards, with its message replaced before every
     * show.
     */
    private ShareDialogFragment mShareDialog;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is used without a null check, so the fragment must be built through
        // instantiation(), which always sets STATE.
        mState = getArguments().getInt("STATE");
        // The adapter is created here so that initView can attach it to the list.
        mAdapter = new MyGroupAdapter();
        return inflater.inflate(R.layout.fragment_order,container,false);
    }

    public static MyGroupFragment instantiation(int state){
        Bundle bundl = new Bundle();
        bundl.putInt("STATE",state);
        MyGroupFragment fmg = new MyGroupFragment();
        fmg.setArguments(bundl);
        return fmg;
    }


    @Override
    protected void initView(View view) {
        mOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOrderList.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mOrderList.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int position) {
                if(view.getId() == R.id.group_btn){
                    // The tag must be a non-null Integer. 0 shares the group, and 1 opens the
                    // cashier with request code 200 for this order's pay code and total. Any other
                    // tag does nothing.
                    if(((Integer)view.getTag()) == 0){
                        showShare(mAdapter.getItem(position));
                    }else if(((Integer)view.getTag()) == 1){
                        CashierActivity.navigateCashier(MyGroupFragment.this,200,
                                mAdapter.getItem(position).getPay_code(),
                                mAdapter.getItem(position).getOrder_total(),
                                true);
                    }
                }
            }

            @Override
            public void onItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                Intent intent = new Intent(getActivity(),GroupDetailsActivity.class);
                intent.putExtra("ORDERID",mAdapter.getItem(position).getOrder_id());
                startActivity(intent);
            }
        });
    }

    private void showShare(GroupOrder item) {
        if(mShareDialog == null){
            mShareDialog = new ShareDialogFragment();
        }
        // The title is the goods name, and the link fills Config.SHARE_GROUP with the goods id and
        // the group token. The goods id and image travel as extras on the message.
        ShareDialogFragment.ShareMessage message = new ShareDialogFragment.ShareMessage(
                item.getOrder_goods().getGoods_name(),
                "http://upload.shop.example/100x100.png",
                String.format(Config.SHARE_GROUP ,item.getOrder_goods().getGoods_id(),item.getGroup_token()),
                getString(R.string.share_group));
        message.setExtra(item.getOrder_goods().getGoods_id());
        message.setExtraImage(item.getOrder_goods().getGoods_image());
        mShareDialog.setMessage(message);
        mShareDialog.show(getChildFragmentManager(),"SHARE");
    }

    @Override
    protected void initData() {
        // The loading state stays up until the callback reports its first result mode.
        mOrdeEmpty.showLoading();
        mCallBack = new RefreshViewCallBack<FzResponse<List<GroupOrder>>>(getActivity(), "https://api.shop.example/Public/app/",mAdapter,mOrderList){
            @Override
            public void loadResult(int resultMode, Exception e) {
                // The base handling runs first, then the EmptyView is switched to match the mode.
                super.loadResult(resultMode, e);
                switch (resultMode){
                    case MODE_NODATA: // empty
                        mOrdeEmpty.showEmpty();
                        break;
                    case MODE_ERROR: // error
                        mOrdeEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry button repeats the first load with the same
                                // parameters.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS: // success
                        // Switches to content only when another state is showing, so later
                        // successful loads leave the visible list alone.
                        if(!mOrdeEmpty.isContent()){
                            mOrdeEmpty.showContent();
                        }
                        break;
                }
            }
        };
        HttpParams params = new HttpParams();
        params.put("GroupState",mState);
        params.put("service","Order.GroupOrderList");
        mCallBack.setParams(params);
        mCallBack.firstLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request; the null check covers a fragment destroyed before initData
        // ran.
        if(mCallBack != null)mCallBack.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every result, without checking requestCode or resultCode, so returning from
        // the cashier started with code 200 refreshes the list.
        mCallBack.firstLoading();
    }
}
