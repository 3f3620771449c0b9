/*
 * Shop owner home page: shows the shop's logo, name, level, visitor, order and sales figures, and
 * opens the management pages. The shop info is requested each time the fragment becomes visible,
 * through onResume when it is not hidden and through onHiddenChanged when it is shown again. A
 * successful reply is stored in mInfo and written to the views by data2View. The shop, level and
 * code entries pass mInfo along and do nothing until it has loaded; the other entries open their
 * pages without it.
 */
package com.fz.yizhen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CustomerManageActivity;
import com.fz.yizhen.activities.GoodsManageActivity;
import com.fz.yizhen.activities.InviteActivity;
import com.fz.yizhen.activities.LevelDetailActivity;
import com.fz.yizhen.activities.MyCodeActivity;
import com.fz.yizhen.activities.SaleAfterActivity;
import com.fz.yizhen.activities.ShopDetailActivity;
import com.fz.yizhen.activities.StatisticsActivity;
import com.fz.yizhen.activities.TeamManageActivity;
import com.fz.yizhen.bean.ShopInfo;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.ImageUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类说明：店铺首页 Fragment（店主的店铺信息和各管理入口）
 */
public class HomeFragment extends BaseFragment {

    @ViewInject(click = "onClick", id = R.id.home_shop)
    private View mHomeShop;
    @ViewInject(id = R.id.home_logo)
    private ImageView mHomeLogo;
    @ViewInject(id = R.id.home_name)
    private TextView mHomeName;
    @ViewInject(click = "onClick", id = R.id.home_level)
    private TextView mHomeLevel;
    @ViewInject(click = "onClick", id = R.id.home_code)
    private View mHomeCode;
    @ViewInject(click = "onClick", id = R.id.home_visitor_ll)
    private View mHomeVisitorLl;
    @ViewInject(id = R.id.home_visitor)
    private TextView mHomeVisitor;
    @ViewInject(click = "onClick", id = R.id.home_order_ll)
    private View mHomeOrderLl;
    @ViewInject(id = R.id.home_order)
    private TextView mHomeOrder;
    @ViewInject(click = "onClick", id = R.id.home_sales_ll)
    private View mHomeSalesLl;
    @ViewInject(id = R.id.home_sales)
    private TextView mHomeSales;
    @ViewInject(click = "onClick", id = R.id.home_goods)
    private View mHomeGoods;
    @ViewInject(click = "onClick", id = R.id.home_team)
    private View mHomeTeam;
    @ViewInject(click = "onClick", id = R.id.home_invite)
    private View mHomeInvite;
    @ViewInject(click = "onClick", id = R.id.home_customer)
    private View mHomeCustomer;
    @ViewInject(click = "onClick", id = R.id.home_aftersale)
    private View mHomeAftersale;

    private ShopInfo mInfo;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Only views whose ViewInject sets click "onClick" reach this method.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The three figure tiles open the same statistics page with a different position:
            // visitors 0, orders 1, sales 2.
            case R.id.home_visitor_ll:
                statistics(0);
                break;
            case R.id.home_order_ll:
                statistics(1);
                break;
            case R.id.home_sales_ll:
                statistics(2);
                break;
            case R.id.home_goods:
                startActivity(GoodsManageActivity.class, false);
                break;
            case R.id.home_team:
                startActivity(TeamManageActivity.class, false);
                break;
            case R.id.home_invite:
                startActivity(InviteActivity.class, false);
                break;
            case R.id.home_customer:
                // The customer list opens with TYPE 1 and its own title.
                Intent customer = new Intent(getActivity(), CustomerManageActivity.class);
                customer.putExtra("TYPE", 1);
                customer.putExtra("TITLE", "客户管理");
                startActivity(customer);
                break;
            case R.id.home_aftersale:
                Intent afterSale = new Intent(getActivity(), SaleAfterActivity.class);
                afterSale.putExtra("ISSERVER", true);
                startActivity(afterSale);
                break;
            // 以下入口要带上店铺信息，信息未加载时不响应
            case R.id.home_shop:
                if (mInfo == null) break;
                Intent shop = new Intent(getActivity(), ShopDetailActivity.class);
                shop.putExtra("SHOP", mInfo);
                startActivity(shop);
                break;
            case R.id.home_level:
                if (mInfo == null) break;
                Intent level = new Intent(getActivity(), LevelDetailActivity.class);
                level.putExtra("SHOPINFO", mInfo);
                startActivity(level);
                break;
            case R.id.home_code:
                if (mInfo == null) break;
                Intent code = new Intent(getActivity(), MyCodeActivity.class);
                code.putExtra("SHOP", mInfo);
                startActivity(code);
                break;
        }
    }

    private void statistics(int position) {
        Intent intent = new Intent(getActivity(), StatisticsActivity.class);
        intent.putExtra("POSITION", position);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从店铺资料、商品管理等页面回来时刷新
        if (!isHidden()) getData();
    }

    private void getData() {
        // Tagging the request with this fragment lets cancelTag in onDestroy drop a reply that
        // would otherwise arrive after the views are gone.
        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Shop.ShopInfo")
                .execute(new JsonCallback<FzResponse<ShopInfo>>() {
                    @Override
                    public void onSuccess(FzResponse<ShopInfo> shopInfoFzResponse, Call call, Response response) {
                        // A non-success flag is ignored: the old mInfo and views stay as they
                        // were, and no error is shown.
                        if (shopInfoFzResponse.flag == FzConfig.SUCCESS) {
                            mInfo = shopInfoFzResponse.data;
                            data2View();
                        }
                    }
                });
    }

    /**
     * Requires mInfo to be non-null; it is only called after a successful reply sets it.
     */
    private void data2View() {
        ImageUtils.loadHeadImage(mHomeLogo, mInfo.getShop_logo());
        mHomeName.setText(mInfo.getShop_name());
        // The level number and level name are joined by a space, e.g. 3 and "Gold" give "3 Gold".
        mHomeLevel.setText(mInfo.getShop_level() + " " + mInfo.getShop_levelname());
        mHomeVisitor.setText(mInfo.getVisitor_count());
        mHomeOrder.setText(mInfo.getOrder_count());
        // The sales total gets the yuan sign, e.g. "128.00" shows as "¥128.00".
        mHomeSales.setText("¥" + mInfo.getOrder_total());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
