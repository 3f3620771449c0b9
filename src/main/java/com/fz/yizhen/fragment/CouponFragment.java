/*
 * Lists the member's coupons for one state, given as the STATE argument, in a paged single-column
 * list. initView shows a loading placeholder, and initData requests Member.CouponList with
 * CouponState. On each load result the fragment updates the empty view and posts a TitleEvent with
 * the current count. State 1 reports its count in upSize, and any other state reports it in
 * downSize, with "-1" in the other field.
 */
package com.fz.yizhen.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.CouponAdapter;
import com.fz.yizhen.bean.Coupon;
import com.fz.yizhen.event.TitleEvent;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CouponFragment extends BaseFragment{

    @ViewInject(id = R.id.display)
    private PulltoRefreshView mDisplay;

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    private CouponAdapter mAdatper;
    private int state;
    private RefreshViewCallBack<FzResponse<List<Coupon>>> mCallBack;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Read here, before initData builds the request from it; it defaults to 0 when the key is
        // missing. This requires arguments set through newInstance.
        state = getArguments().getInt("STATE",0);
        return layoutInflater.inflate(R.layout.fragment_coupon,viewGroup,false);
    }

    public static CouponFragment newInstance(int state){
        CouponFragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("STATE",state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        LinearLayoutManager mgr = new LinearLayoutManager(getActivity());
        mDisplay.setLayoutManager(mgr);
        mDisplay.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(getActivity(),8)));
        mAdatper = new CouponAdapter();
        mDisplay.setAdapter(mAdatper);
        // The loading placeholder stays up until the first loadResult replaces it.
        mEmptyview.showLoading();
    }

    @Override
    protected void initData() {
        super.initData();
        mCallBack = new RefreshViewCallBack<FzResponse<List<Coupon>>>(getActivity(), "https://api.example/Public/app/", mAdatper, mDisplay){
            @Override
            public void loadResult(int mode,Exception e) {
                super.loadResult(mode,e);
                switch (mode){
                    // No data on the first page reports "0" in this state's field, so its count
                    // reads zero rather than staying stale.
                    case MODE_NODATA://第一页没有数据
                        mEmptyview.showEmpty();
                        if (state == 1){
                            EventBus.getDefault().post(new TitleEvent("0","-1",1));
                        }else{
                            EventBus.getDefault().post(new TitleEvent("-1","0",1));
                        }
                        break;
                    case MODE_ERROR:
                        // Retrying reloads from the first page.
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // Switches to content only if something else is showing, avoiding a
                        // redundant change.
                        if (!mEmptyview.isContent()){
                            mEmptyview.showContent();
                        }
                        if (state == 1){
                            // Reports the number of items the adapter holds at this point; for
                            // example, an adapter with 12 coupons posts upSize "12" and downSize
                            // "-1".
                            EventBus.getDefault().post(new TitleEvent(""+mAdatper.getData().size(),"-1",1));
                        }else{
                            EventBus.getDefault().post(new TitleEvent("-1",""+mAdatper.getData().size(),1));
                        }
                        break;
                }
            }
        };

        // CouponState carries the state argument, so each instance of this fragment lists a
        // different group of coupons.
        HttpParams params = new HttpParams();
        params.put("service","Member.CouponList");
        params.put("CouponState",state);
        mCallBack.setParams(params);
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        // Called last because the first request needs the parameters and page key names set above.
        mCallBack.firstLoading();
    }
}
