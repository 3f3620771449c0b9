/*
 * Shows a swipeable guide of four full-screen images with a row of dot indicators, and offers a
 * next button on the last page that leads to the main or login screen. On create it records in the
 * "basic" preferences that the first launch has happened. It then builds one ImageView and one
 * indicator dot per drawable, in matching order, and hands the image list to an inner pager
 * adapter. A page-scroll listener keeps one dot selected through lastPosition and toggles the next
 * button. The button's click listener, set in initEvent, picks the destination from the stored
 * login state.
 */
package com.fz.yizhen.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.FixViewPager;
import com.fz.yizhen.R;
import com.fz.yizhen.utils.AppDataUtils;

import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends YzActivity {

    @ViewInject(id = R.id.loading_pager)
    private FixViewPager mLoadingPager;
    @ViewInject(id = R.id.loading_next)
    private TextView mLoadingNext;
    private List<View> imageViews;// 滑动的图片集合
    @ViewInject(id = R.id.loading_indicator_img)
    private LinearLayout mLoadingIndicatorimg;
    /**
     * Indicator dots, one per entry of imageViews at the same index, so a single page position
     * indexes both lists.
     */
    private List<ImageView> indicatorImageViews;
    /**
     * Index of the dot currently drawn as selected; it starts at 0 to match the first dot being
     * created selected.
     */
    private int lastPosition = 0;
    private int mIndicatorUnselectedResId = R.drawable.shape_indicator_n;// 未选中的指示器
    private int mIndicatorSelectedResId = R.drawable.shape_indicator_p;// 选中的指示器

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loading);
        // The flag is written before the guide is shown, so leaving this screen early still counts
        // the first launch as done; apply() saves without blocking onCreate.
        SharedPreferences preferences = getSharedPreferences("basic",
                Context.MODE_PRIVATE);
        // 设置不是第一次登陆
        preferences.edit()
                .putBoolean("isFirst", false)
                .apply();

        // The order of this list is the page order, and its last entry becomes the page that
        // reveals the next button.
        ArrayList<Integer> list = new ArrayList<>();

        list.add(R.drawable.loading_img1);
        list.add(R.drawable.loading_img2);
        list.add(R.drawable.loading_img3);
        list.add(R.drawable.loading_img5);
        imageViews = new ArrayList<>();
        indicatorImageViews = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(list.get(i));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
            ImageView imgIndicator = new ImageView(this);
            // Only the first dot starts selected, matching lastPosition = 0 and the pager opening
            // on page 0.
            if (i == 0) {
                imgIndicator.setImageResource(mIndicatorSelectedResId);
            } else {
                imgIndicator.setImageResource(mIndicatorUnselectedResId);
            }

            indicatorImageViews.add(imgIndicator);
            imgIndicator.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each dot is 6dp square with a 5dp gap on its left, converted to pixels for the
            // current screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(this, 6), DensityUtils.dip2px(
                    this, 6));

            params.leftMargin = DensityUtils.dip2px(this, 5);
            mLoadingIndicatorimg.addView(imgIndicator, params);
        }

        mLoadingPager.setAdapter(new BannerPagerAdapter());
        mLoadingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Clearing the previous dot before setting the new one keeps exactly one dot
                // selected. The position reported here is the leftmost visible page, so the dot
                // follows it while scrolling. Example: swiping from page 1 to 2 reports 1 until
                // page 2 settles, then 2.
                indicatorImageViews.get(lastPosition)
                        .setImageResource(mIndicatorUnselectedResId);
                indicatorImageViews.get(position).setImageResource(
                        mIndicatorSelectedResId);
                lastPosition = position;

                // With four images the button shows only at position 3; any other position hides
                // it again.
                if (position == imageViews.size() - 1) {
                    mLoadingNext.setVisibility(View.VISIBLE);
                } else {
                    mLoadingNext.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Picks the next screen from the login state held by AppDataUtils; the method is synchronized
     * on the activity.
     */
    private synchronized void startNextActivity() {
        boolean isLogined = AppDataUtils.getInstance().isLogin();
        if (isLogined) {
            startActivity(MainActivity.class, true);
        } else {
            startActivity(LoginActivity.class, true);
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLoadingNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNextActivity();
            }
        });
    }

    /**
     * Serves the prebuilt views in imageViews instead of inflating pages, and uses each view
     * itself as the page object, which isViewFromObject relies on.
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same view instance is added again whenever the pager instantiates this position;
            // destroyItem removes it, so it has no parent before the next add.
            container.addView(imageViews.get(position));
            View view = imageViews.get(position);
            if (position == getCount() - 1) {
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }
    }
}
