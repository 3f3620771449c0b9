/*
 * Shows category entries in item_catetory rows, loading each category's icon through ImageUtils
 * and setting its name. The list starts empty until data is added.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Class;
import com.fz.yizhen.utils.ImageUtils;

import java.util.ArrayList;

public class SecondAdapter extends BaseRefreshQuickAdapter<Class, BaseViewHolder> {
    public SecondAdapter() {
        super(R.layout.item_catetory, new ArrayList<Class>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Class item) {
        ImageUtils.loadImage(helper.getView(R.id.category_img), item.getClass_ico());
        helper.setText(R.id.category_name, item.getClass_name());
    }
}
