/*
 * Lists express carriers by name and tags the common one with a default-carrier note when the
 * constructor flag allows it.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Express;

import java.util.ArrayList;

public class ExpressAdapter extends BaseRefreshQuickAdapter<Express, BaseViewHolder> {
    private boolean shouldExpress = true;

    public ExpressAdapter(boolean shouldExpress) {
        super(R.layout.item_express, new ArrayList<Express>());
        this.shouldExpress = shouldExpress;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Express express) {
        baseViewHolder.setText(R.id.express_name, express.getExpress_name());
        // Both conditions must hold. Otherwise the note is set to an empty string, so a recycled
        // row loses an earlier tag.
        if (shouldExpress && express.getIs_common() == 1) {
            baseViewHolder.setText(R.id.express_des, "(默认官方快递)");
        } else baseViewHolder.setText(R.id.express_des, "");
    }
}
