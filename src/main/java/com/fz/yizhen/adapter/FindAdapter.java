/*
 * Binds feed posts (name, time, title, text, avatar) into item_circle rows. A post shows either
 * one large image or a horizontal strip of images in a nested RecyclerView. Tapping an image
 * builds ImageInfo entries with each URL, view size and window position, then opens
 * ImagePreviewActivity with them and the tapped index. The strip's ImageAdapter is created once
 * per row view and refilled on later binds.
 */
package com.fz.yizhen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.imggrid.ImageInfo;
import com.feeljoy.widgets.imggrid.preview.ImagePreviewActivity;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Dynamic;
import com.fz.yizhen.utils.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends BaseRefreshQuickAdapter<Dynamic, BaseViewHolder> {

    public FindAdapter() {
        super(R.layout.item_circle, new ArrayList<Dynamic>());

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Dynamic dynamic) {
        baseViewHolder.setText(R.id.circle_name, dynamic.getDynamic_name())
                .setText(R.id.circle_time, dynamic.getAdd_time())
                .setText(R.id.circle_title, dynamic.getDynamic_title())
                .setText(R.id.circle_des, dynamic.getDynamic_content());

        ImageUtils.loadHeadImage(baseViewHolder.getView(R.id.circle_head), dynamic.getDynamic_head());

        final ImageView imgView = baseViewHolder.getView(R.id.circle_singleimg);
        final RecyclerView recyclerView = baseViewHolder.getView(R.id.circle_img);
        // The single-image view is registered here as a clickable child of the row. In the
        // one-image case it also gets a direct click listener below.
        baseViewHolder.addOnClickListener(R.id.circle_singleimg);
        // Exactly one URL selects the single-image view. Zero or several URLs go to the strip, so
        // an empty list shows an empty strip.
        if (dynamic.getImage_list().size() == 1) {//只有一张图片
            imgView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ImageUtils.loadImage(baseViewHolder.getView(R.id.circle_singleimg), dynamic.getImage_list().get(0));
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    ImageInfo info = new ImageInfo();
                    info.setBigImageUrl(dynamic.getImage_list().get(0));
                    // The preview receives the thumbnail's size and window position alongside its
                    // URL.
                    info.imageViewWidth = imgView.getWidth();
                    info.imageViewHeight = imgView.getHeight();
                    int[] points = new int[2];
                    imgView.getLocationInWindow(points);
                    info.imageViewX = points[0];
                    // Y is measured from below the status bar. For example, window Y 400 with a
                    // 75px bar gives 325. The cast requires the RecyclerView's context to be an
                    // Activity.
                    info.imageViewY = points[1] - DensityUtils.getStatuBarH((Activity) recyclerView.getContext());
                    imageInfo.add(info);
                    Intent intent = new Intent(imgView.getContext(), ImagePreviewActivity.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("IMAGE_INFO", imageInfo);
                    extras.putInt("CURRENT_ITEM", 0);
                    intent.putExtras(extras);
                    imgView.getContext().startActivity(intent);
                }
            });
        } else {
            imgView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A recycled row keeps its nested RecyclerView, so the layout manager, the 8dp spacing
            // decoration, the adapter and the touch listener are attached only the first time.
            // Adding them on every bind would stack decorations and listeners.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setFocusable(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(baseViewHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(baseViewHolder.itemView.getContext(), 8)));
                recyclerView.setAdapter(new ImageAdapter(dynamic.getImage_list()));
                recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                        List<ImageInfo> imageInfo = new ArrayList<>();
                        // One ImageInfo is built per strip item, in adapter order, so the index
                        // passed as CURRENT_ITEM matches the tapped image.
                        for (int index = 0; index < baseRefreshQuickAdapter.getItemCount(); index++) {
                            ImageInfo info = new ImageInfo();
                            info.setBigImageUrl(baseRefreshQuickAdapter.getItem(index).toString());
                            View imageView;
                            // Child views exist only for laid-out items. When there are more items
                            // than children (for example 6 images with 4 children), items 4 and 5
                            // reuse the last child's size and position.
                            if (index < recyclerView.getChildCount()) {
                                imageView = recyclerView.getChildAt(index);
                            } else {
                                imageView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                            }
                            info.imageViewWidth = imageView.getWidth();
                            info.imageViewHeight = imageView.getHeight();
                            int[] points = new int[2];
                            imageView.getLocationInWindow(points);
                            info.imageViewX = points[0];
                            info.imageViewY = points[1] - DensityUtils.getStatuBarH((Activity) recyclerView.getContext());
                            imageInfo.add(info);
                        }
                        Intent intent = new Intent(view.getContext(), ImagePreviewActivity.class);
                        Bundle extras = new Bundle();
                        extras.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
                        extras.putInt("CURRENT_ITEM", i);
                        intent.putExtras(extras);
                        view.getContext().startActivity(intent);

                    }
                });
            } else {
                ((ImageAdapter) recyclerView.getAdapter()).replaceAll(dynamic.getImage_list());
            }
        }

        // Save, share and the image strip are registered as clickable children of the row.
        baseViewHolder.addOnClickListener(R.id.circle_save);
        baseViewHolder.addOnClickListener(R.id.circle_share);
        baseViewHolder.addOnClickListener(R.id.circle_img);

        // The ended marker shows only when activity_type is non-zero and is_end equals 1. For
        // example, type 2 with is_end 0 hides it.
        if(dynamic.getActivity_type() == 0 ||  dynamic.getIs_end() != 1){
            baseViewHolder.setVisible(R.id.circle_endcirlce,false);
        }else{
            baseViewHolder.setVisible(R.id.circle_endcirlce,true);
        }

    }

    /**
     * Nested adapter for the image strip. It takes the post's image list directly as its data, and
     * the outer convert calls replaceAll to refresh it for a recycled row.
     */
    public class ImageAdapter extends BaseRefreshQuickAdapter<String, BaseViewHolder> {

        public ImageAdapter(List<String> data) {
            super(R.layout.item_findimg, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            ImageView img = baseViewHolder.getView(R.id.find_imgs);
            ImageUtils.loadImage(img, s);

            // The thumbnail side derives from screen width: (width - 40dp) / 2 with two images,
            // otherwise (width - 100dp) / 2. For example, 1080px at density 3 with three images
            // gives (1080 - 300) / 2 = 390px.
            int width = baseViewHolder.itemView.getResources().getDisplayMetrics().widthPixels;
            float evaWidth = 0;
            if (getItemCount() == 2) {
                evaWidth = (width - DensityUtils.dip2px(baseViewHolder.itemView.getContext(), 40)) / 2f;
            } else {
                evaWidth = (width - DensityUtils.dip2px(baseViewHolder.itemView.getContext(), 100)) / 2f;
            }
            img.getLayoutParams().height = (int) evaWidth;
            img.getLayoutParams().width = (int) evaWidth;
        }
    }
}
