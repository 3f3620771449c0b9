/*
 * Renders coupon beans into item_coupon cards with a title, a validity range built from the
 * formatted start and end times, an amount and a usage threshold. The coupon_state value picks the
 * card style. Each bind sets both the state image and the background in either branch, so a
 * recycled card drops its earlier look.
 */
package com.fz.yizhen.adapter;

import android.view.View;
import android.widget.ImageView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Coupon;
import com.fz.yizhen.utils.Utils;

import java.util.ArrayList;

public class CouponAdapter extends BaseRefreshQuickAdapter<Coupon, BaseViewHolder> {
    public CouponAdapter() {
        super(R.layout.item_coupon, new ArrayList<Coupon>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Coupon coupon) {
        baseViewHolder.setText(R.id.coupon_title, coupon.getCoupon())
                .setText(R.id.coupon_period, "有效期:" + Utils.formatTimeYMD(coupon.getStart_time()) + "-" + Utils.formatTimeYMD(coupon.getEnd_time()))
                .setText(R.id.coupon_money, "¥" + coupon.getCoupon_money())
                .setText(R.id.coupon_rule, "满" + coupon.getCoupon_limit() + "可用");

        ImageView unUsed = baseViewHolder.getView(R.id.coupon_state);
        View couponBg = baseViewHolder.getView(R.id.coupon_bg);
        // State 1 hides the state image and uses the red background. Every other value, including
        // 0 or any unknown code, shows the image on the plain background.
        if (coupon.getCoupon_state() == 1) {
            unUsed.setVisibility(View.GONE);
            couponBg.setBackgroundResource(R.drawable.ic_coupon_right_red);
        } else {
            unUsed.setVisibility(View.VISIBLE);
            couponBg.setBackgroundResource(R.drawable.ic_coupon_right);
        }
    }
}
