/*
 * Binds newly added team members: avatar, name, mobile, level, and the join time split over a date
 * view and a time view.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.TodayTeamList;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.utils.Utils;

public class TodayTeamAdapter extends BaseRefreshQuickAdapter<TodayTeamList.TeamMember, BaseViewHolder> {

    public TodayTeamAdapter() {
        super(R.layout.item_new_add_distributor);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayTeamList.TeamMember item) {
        ImageUtils.loadHeadImage(helper.getView(R.id.team_head),item.getMember_head());
        helper.setText(R.id.team_nickname,item.getMember_name());
        helper.setText(R.id.phone,item.getMember_mobile());
        helper.setText(R.id.team_level,item.getMember_level());
        // The formatted time is split at spaces: piece 0 goes to the date view and piece 1 to the
        // time view. The formatted text must therefore contain a space, or array[1] throws.
        String[] array = Utils.formatTimeYMDHM(item.getAdd_time()).split(" ");
        helper.setText(R.id.date,array[0]);
        helper.setText(R.id.time,array[1]);
    }
}
