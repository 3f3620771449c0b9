/*
 * Shows a bottom-anchored promotions dialog whose three entry rows are each shown or hidden by a
 * flag, and opens the matching screen when a row is tapped. onCreate reads the three flags and a
 * count from the fragment arguments, so the arguments bundle must be set before the dialog is
 * shown. onStart sizes and positions the window. onViewCreated finds the rows, applies the flags
 * and routes their clicks to onClick, which starts an activity and then closes the dialog.
 */
package com.fz.yizhen.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.utils.DensityUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.GroupActivity;
import com.fz.yizhen.activities.PromotionActivity;

public class PromoteDialog extends DialogFragment implements View.OnClickListener {
    private TextView mTitle;
    private LinearLayout mPromoteGroup, mPromotePreview, mPromoteSkill;
    private int count = 0;
    private boolean hasGroup = false;
    private boolean hasPreview = false;
    private boolean hasSkill = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.default_dialog);
        // getArguments() must not be null here. Keys that are absent read as false, or 0 for
        // COUNT, which hides that row or shows a zero count.
        hasGroup = getArguments().getBoolean("HASGROUP");
        hasPreview = getArguments().getBoolean("HASPREVIEW");
        hasSkill = getArguments().getBoolean("HASSKILL");
        count = getArguments().getInt("COUNT");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = getDialog().getWindow();
            // getAttributes returns the window's own params object, so the gravity and animation
            // edits below are changed in place. setLayout then pushes those same attributes to the
            // window along with the new size.
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full-width dialog anchored at the bottom of the screen.
            lp.width = DensityUtils.getScreenW(getActivity());
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.PopupWindowAnimation;
            // Width is the full screen width and height is 180 passed through dip2px, so the
            // dialog keeps the same density-independent height on every device.
            window.setLayout(DensityUtils.getScreenW(getActivity()), DensityUtils.dip2px(getActivity(), 180));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_promote, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }


    private void initView() {
        mTitle = getView().findViewById(R.id.promote_title);
        mPromoteGroup = getView().findViewById(R.id.promote_group);
        mPromotePreview = getView().findViewById(R.id.promote_preview);
        mPromoteSkill = getView().findViewById(R.id.promote_skill);

        // The count is shown as a prefix of the fixed suffix, so a count of 3 gives "3个促销".
        mTitle.setText(count + "个促销");
        if (hasGroup)
            mPromoteGroup.setVisibility(View.VISIBLE);
        else
            mPromoteGroup.setVisibility(View.GONE);
        if (hasPreview)
            mPromotePreview.setVisibility(View.VISIBLE);
        else
            mPromotePreview.setVisibility(View.GONE);
        if (hasSkill)
            mPromoteSkill.setVisibility(View.VISIBLE);
        else
            mPromoteSkill.setVisibility(View.GONE);
    }

    private void initEvent() {
        mPromoteGroup.setOnClickListener(this);
        mPromotePreview.setOnClickListener(this);
        mPromoteSkill.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row opens its own screen. The preview row sends TYPE 0 and the skill row sends TYPE
        // 1 to the same PromotionActivity, the same values RecFramgment uses for its presell and
        // seckill images.
        switch (v.getId()) {
            case R.id.promote_group:
                intent = new Intent(getActivity(), GroupActivity.class);
                startActivity(intent);
                break;

            case R.id.promote_preview:
                intent = new Intent(getActivity(), PromotionActivity.class);
                intent.putExtra("TYPE", 0);
                startActivity(intent);
                break;

            case R.id.promote_skill:
                intent = new Intent(getActivity(), PromotionActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
                break;

            default:
                break;
        }
        // The dialog closes after every click, including ids that match no case.
        this.dismiss();
    }


}
