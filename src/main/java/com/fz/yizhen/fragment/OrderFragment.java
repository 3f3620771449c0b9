/*
 * Inflates the order layout and reads the TYPE integer that instantiation stores in the arguments
 * bundle, which is kept when the system re-creates the fragment.
 */
package com.fz.yizhen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.feeljoy.base.BaseFragment;
import com.fz.yizhen.R;

/**
 *订单
 */

public class OrderFragment extends BaseFragment {

    private int type;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        type=getArguments().getInt("TYPE");
        return layoutInflater.inflate(R.layout.fragment_order,viewGroup,false);
    }

    public static OrderFragment instantiation(int type) {
        OrderFragment fragment=new OrderFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("TYPE",type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
