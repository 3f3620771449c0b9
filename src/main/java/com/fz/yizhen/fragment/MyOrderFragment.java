/*
 * Shows one list of the member's orders, filtered by an order state passed in as an argument. Each
 * row offers actions: open details, remind delivery, cancel, pay, or confirm receipt. The list is
 * loaded through a paging callback that getData builds on every resume. The cancel, remind and
 * confirm requests reuse that same callback to reload after a successful response, and the error
 * view's retry reuses it too. For states 10 and 99, a one-second timer pushes countdown updates
 * into the adapter on the UI thread until the fragment is destroyed. All requests post to one
 * endpoint and pick the operation through a "service" parameter.
 */
package com.fz.yizhen.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CashierActivity;
import com.fz.yizhen.activities.OrderDetailActivity;
import com.fz.yizhen.activities.YzActivity;
import com.fz.yizhen.adapter.ShopOrderAdapter;
import com.fz.yizhen.bean.ShopOrderItem;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class MyOrderFragment extends BaseFragment {

    @ViewInject(id = R.id.order_list)
    private PulltoRefreshView mOrderList;

    private ShopOrderAdapter mAdapter;
    /**
     * Order state read from the "STATE" argument; it is sent as OrderState, passed to the adapter,
     * and decides whether the countdown timer runs.
     */
    private int mState;
    /**
     * Created together with mTask in initTimer and cancelled in onDestroy, whether or not the task
     * was ever scheduled.
     */
    private Timer mTimer;
    private TimerTask mTask;

    /**
     * Stores the state under "STATE" so inflaterView can read it back from getArguments(); the
     * fragment relies on being created this way.
     */
    public static MyOrderFragment instantiation(int state) {
        Bundle bundl = new Bundle();
        bundl.putInt("STATE", state);
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setArguments(bundl);
        return fragment;
    }

    @ViewInject(id = R.id.orde_empty)
    private EmptyView mOrdeEmpty;

    /**
     * Stays null until the first onResume runs getData, and each later getData call replaces it;
     * the action handlers, the retry button and onActivityResult all reload through whichever
     * instance is current.
     */
    private RefreshViewCallBack<FzResponse<List<ShopOrderItem>>> mCallBack;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mState = getArguments().getInt("STATE");
        // The adapter gets the same state as the request filter, so it renders rows for that tab.
        mAdapter = new ShopOrderAdapter(mState, 2);
        initTimer();
        // 状态为10或99时执行倒计时任务
        if (mState == 10 || mState == 99) {
            // Delay 0 and period 1000 ms, so the first countdown update happens at once and then
            // once per second; a TimerTask can be scheduled only once, which is why initTimer
            // makes a new task on each call.
            mTimer.schedule(mTask, 0, 1000);
        }
        return layoutInflater.inflate(R.layout.fragment_order, viewGroup, false);
    }

    @Override
    protected void initView(View view){
        // The layout manager is set before the adapter so the list can lay out rows as soon as
        // data arrives.
        mOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOrderList.setAdapter(mAdapter);

    }

    @Override
    protected void initEvent(){
        mOrderList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemChildClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // The clicked child view's String tag chooses the action; a tag not listed here
                // leaves the click with no effect.
                switch ((String) view.getTag()) {
                    case "orderdetails":
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("ID", mAdapter.getItem(position).getOrder_id());
                        // TYPE 1 is passed to the detail screen together with the order id.
                        intent.putExtra("TYPE", 1);
                        startActivity(intent, false);
                        break;
                    case "remind":
                        remindOrder(mAdapter.getItem(position).getOrder_id());
                        break;
                    case "cancel":
                        // Only the neutral "确定" button runs the cancel; the negative button has no
                        // listener and just closes the dialog. The row is looked up again by
                        // position when the button is pressed.
                        new AlertDialog.Builder(getActivity())
                                .setMessage("确定取消该订单？")
                                .setNegativeButton("取消", null)
                                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The item's current order state is passed along so
                                        // cancelOrder can choose which success message to show.
                                        cancelOrder(mAdapter.getItem(position).getOrder_id(), mAdapter.getItem(position).getOrder_state());
                                    }
                                })
                                .show();
                        break;
                    case "payment":
                        // Request code 200; onActivityResult reloads the list without checking the
                        // request or result code.
                        CashierActivity.navigateCashier(MyOrderFragment.this, 200, mAdapter.getItem(position).getPay_code(), mAdapter.getItem(position).getOrder_total(), true);
                        break;
                    case "confirm":
                        new AlertDialog.Builder(getActivity())
                                .setMessage("是否确认收货？")
                                .setNegativeButton("取消", null)
                                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        confirmOrder(mAdapter.getItem(position).getOrder_id());
                                    }
                                })
                                .show();
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int position) {

            }
        });
    }

    /**
     * 确认收货
     * @param id 订单ID
     */
    private void confirmOrder(String id) {
        // The loading dialog is shown before posting and hidden in both onSuccess and onError, so
        // it closes either way.
        showLoading(true, getString(R.string.tips_committing));
        OkGo.post("https://api.shop.example/Public/app/")
                .params("service", "Order.ConfirmOrder")
                .params("OrderID", id)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        showLoading(false, getString(R.string.tips_committing));
                        // Only a flag equal to FzConfig.SUCCESS refreshes the list; any other flag
                        // shows the server's msg and leaves the list as it is.
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            ToastUtils.showShortToast("已确认收货");
                            mCallBack.onRefresh();
                        } else {
                            ToastUtils.showShortToast(stringFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false, getString(R.string.tips_committing));
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * 提醒发货
     * @param id 订单ID
     */
    private void remindOrder(String id) {
        showLoading(true, getString(R.string.tips_committing));
        OkGo.post("https://api.shop.example/Public/app/")
                .params("service", "Order.RemindDelivery")
                .params("OrderID", id)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        showLoading(false, getString(R.string.tips_committing));
                        // Same flow as confirmOrder, only with the delivery-reminder service and
                        // its own toast.
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            ToastUtils.showShortToast("已提醒发货");
                            mCallBack.onRefresh();
                        } else {
                            ToastUtils.showShortToast(stringFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false, getString(R.string.tips_committing));
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * 取消订单
     *
     * @param id    订单id
     * @param state 订单状态
     */
    private void cancelOrder(String id, final int state) {
        showLoading(true, getString(R.string.tips_committing));
        OkGo.post("https://api.shop.example/Public/app/")
                .params("service", "Order.CancelOrder")
                .params("OrderID", id)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        showLoading(false, getString(R.string.tips_committing));
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            // State 10 gets the plain success message; any other state, for
                            // example 20, gets the message saying the payment will be refunded
                            // within 24 hours.
                            if (state == 10) {
                                ToastUtils.showShortToast("订单取消成功");
                            } else {
                                ToastUtils.showShortToast("订单取消成功，货款将在24小时退回");
                            }
                            // Reloads the list so the cancelled order moves out of, or updates in,
                            // this state's tab.
                            mCallBack.onRefresh();
                        } else {
                            ToastUtils.showShortToast(stringFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false, getString(R.string.tips_committing));
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * 初始化定时任务，每秒刷新列表中的倒计时
     */
    private void initTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the adapter update is posted
                // to the UI thread, where view changes must happen.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.updateCountdown();
                    }
                });
            }
        };
    }

    /**
     * Assumes the host activity is a YzActivity, which owns the shared loading dialog.
     */
    private void showLoading(boolean isShow, String msg) {
        ((YzActivity) getActivity()).showLoading(isShow, msg);
    }

    protected void getData() {
        // The empty view shows its loading state before the first page request starts.
        mOrdeEmpty.showLoading();
        // A fresh callback is created on every call, bound to the endpoint, the adapter and the
        // list view; it handles paging and fills the adapter.
        mCallBack = new RefreshViewCallBack<FzResponse<List<ShopOrderItem>>>(getActivity(), "https://api.shop.example/Public/app/", mAdapter, mOrderList) {
            @Override
            public void loadResult(int resultMode, Exception ex) {
                super.loadResult(resultMode, ex);
                // 1: 无数据, 2: 加载失败, 3: 有数据
                switch (resultMode) {
                    // No data shows the empty state instead of the list.
                    case MODE_NODATA:
                        mOrdeEmpty.showEmpty();
                        break;
                    case MODE_ERROR:
                        // The retry button reloads from the first page through the current
                        // callback.
                        mOrdeEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // Switches to the content view only when it is not already showing, so
                        // later pages do not reset it.
                        if (!mOrdeEmpty.isContent()) {
                            mOrdeEmpty.showContent();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        HttpParams httpParams = new HttpParams();
        httpParams.put("service", "Order.MemberOrderList");
        httpParams.put("OrderState", mState);
        // Names of the request fields the callback fills in with the page number and page size as
        // it pages.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        // The paging fields are added alongside these fixed params: the list service and
        // OrderState.
        mCallBack.setParams(httpParams);
        // Starts loading from the first page; results arrive in loadResult.
        mCallBack.firstLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回该页面时重新加载数据
        mCallBack.firstLoading();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Every resume rebuilds the callback and reloads from the first page, so order changes
        // made elsewhere appear when the fragment becomes active again.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any further countdown ticks, so none reach the adapter or
        // call getActivity() after the fragment is destroyed.
        mTimer.cancel();
    }
}
