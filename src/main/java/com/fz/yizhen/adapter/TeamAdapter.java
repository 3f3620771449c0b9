/*
 * Binds team members: the avatar through the head-image loader, then level, mobile, order money,
 * profit, order count and name, each passed straight to setText.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Team;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class TeamAdapter extends BaseRefreshQuickAdapter<Team, BaseViewHolder> {

    public TeamAdapter() {
        // Starts with an empty mutable list that later data updates fill.
        super(R.layout.item_team, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Team item) {
        ImageUtils.loadHeadImage(helper.getView(R.id.team_head), item.getMember_head());
        helper.setText(R.id.team_level, item.getMember_level())
                .setText(R.id.phone, item.getMember_mobile())
                .setText(R.id.performance, item.getOrder_money())
                .setText(R.id.profit, item.getProfit_money())
                .setText(R.id.order_count, item.getOrder_count())
                .setText(R.id.team_nickname, item.getMember_name());
    }
}
