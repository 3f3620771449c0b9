/*
 * Binds one goods line of a team order: name, wholesale and shop price, spec with quantity, and a
 * refunded marker.
 */
package com.fz.yizhen.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.TeamOrderList;

public class TeamGoodsAdapter extends BaseRefreshQuickAdapter<TeamOrderList.TeamGoods, BaseViewHolder> {

    public TeamGoodsAdapter() {
        super(R.layout.itme_agency_order_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamOrderList.TeamGoods item) {
        helper.setText(R.id.goods_name, item.getGoods_name());
        helper.setText(R.id.wholesale_price, item.getGoods_wholesale_price());
        helper.setText(R.id.earn_price, item.getGoods_shop_price());
        // The semicolon is added only when a spec exists: spec Red with 2 pieces gives Red;x2, and
        // an empty spec gives x2.
        helper.setText(R.id.goods_detailgoods_detail, item.getGoods_spec() + (TextUtils.isEmpty(item.getGoods_spec()) ? "" : ";") + "x" + item.getGoods_num());
        TextView status = helper.getView(R.id.goods_detailgoods_status);
        if (item.getIs_refund() == 1) {
            status.setText("(已退款)");
            status.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the marker but keeps its layout space. Setting it here also clears a
            // refund mark left on a recycled row.
            status.setVisibility(View.INVISIBLE);
        }
    }
}
