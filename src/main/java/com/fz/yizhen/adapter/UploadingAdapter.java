/*
 * Binds material posts: title, content prefixed with 【官方素材】 when the material type flag is true,
 * an image area, a status icon and three child-click targets. Exactly one image is shown in a
 * single ImageView; any other count uses a horizontal RecyclerView backed by MaterialImgAdapter. A
 * tap in either layout builds a list of ImageInfo with each image's URL, size and window position.
 * It then starts ImagePreviewActivity with that list under IMAGE_INFO and the tapped index under
 * CURRENT_ITEM.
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
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Material;
import com.fz.yizhen.utils.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class UploadingAdapter extends BaseRefreshQuickAdapter<Material, BaseViewHolder> {
    public UploadingAdapter() {
        super(R.layout.item_uploading, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, final Material material) {
        helper.setText(R.id.material_title, material.getMaterial_title());
        helper.setText(R.id.material_content, material.getMaterial_type() ? "【官方素材】" + material.getMaterial_content() : material.getMaterial_content());
        final RecyclerView mRecyclerView = helper.getView(R.id.material_img);
        final ImageView along = helper.getView(R.id.alone_img);
        // Only a list of size one takes this branch; an empty list goes to the RecyclerView
        // branch.
        if (material.getImage_list().size() == 1) {
            mRecyclerView.setVisibility(View.GONE);
            along.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(along, material.getImage_list().get(0));
            // The image's bounds are read at tap time, after layout, so width, height and position
            // match the view on screen.
            along.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ImageInfo> imageInfoList = new ArrayList<>();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setBigImageUrl(material.getImage_list().get(0));
                    imageInfo.imageViewWidth = along.getWidth();
                    imageInfo.imageViewHeight = along.getHeight();
                    int[] location = new int[2];
                    along.getLocationInWindow(location);
                    imageInfo.imageViewX = location[0];
                    // Y is shifted up by the status bar height. The cast requires the adapter's
                    // context to be an Activity.
                    imageInfo.imageViewY = location[1] - DensityUtils.getStatuBarH((Activity) mContext);
                    imageInfoList.add(imageInfo);
                    Intent intent = new Intent(along.getContext(), ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IMAGE_INFO", (ArrayList<ImageInfo>) imageInfoList);
                    // Index 0, since the preview list holds only this one image.
                    bundle.putInt("CURRENT_ITEM", 0);
                    intent.putExtras(bundle);
                    along.getContext().startActivity(intent);
                }
            });
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            along.setVisibility(View.GONE);
            // The layout manager and adapter are rebuilt on every bind so the list shows this
            // material's images.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            MaterialImgAdapter adapter = new MaterialImgAdapter(material.getImage_list());

            mRecyclerView.setAdapter(adapter);
            // The previous bind's tap listener is removed, so one tap opens one preview.
            if (mRecyclerView.getTag() != null) {
                mRecyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) mRecyclerView.getTag());
            }
            // This listener is attached as an item touch listener, so it must be removed on
            // rebind; the tag keeps its reference for that.
            OnItemClickListener listener = new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                    List<ImageInfo> imageInfoList = new ArrayList<>();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        // The URL is taken from the item's toString.
                        imageInfo.setBigImageUrl(adapter.getItem(i).toString());
                        View imageView;
                        // Only attached children have bounds, so images beyond the child count
                        // reuse the last child's. With 5 images and 3 children, images 3 and 4
                        // take child 2's size and position.
                        if (i < mRecyclerView.getChildCount()) {
                            imageView = mRecyclerView.getChildAt(i);
                        } else {
                            imageView = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
                        }
                        imageInfo.imageViewWidth = imageView.getWidth();
                        imageInfo.imageViewHeight = imageView.getHeight();
                        int[] location = new int[2];
                        imageView.getLocationInWindow(location);
                        imageInfo.imageViewX = location[0];
                        imageInfo.imageViewY = location[1] - DensityUtils.getStatuBarH((Activity) mRecyclerView.getContext());
                        imageInfoList.add(imageInfo);
                    }

                    Intent intent = new Intent(view.getContext(), ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfoList);
                    // position is the tapped image, so the preview opens on it.
                    bundle.putInt("CURRENT_ITEM", position);
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                }

            };
            mRecyclerView.addOnItemTouchListener(listener);
            mRecyclerView.setTag(listener);


        }

        ImageView mImageView = helper.getView(R.id.material_state_img);

        // A true status shows the accept icon; false shows the unaccept one.
        if (material.getMaterial_status()) {
            mImageView.setImageResource(R.drawable.ic_material_accept);
        } else {
            mImageView.setImageResource(R.drawable.ic_material_unaccept);
        }

        // These three taps go through the adapter's child-click mechanism rather than listeners
        // set here.
        helper.addOnClickListener(R.id.material_share);

        helper.addOnClickListener(R.id.material_left);

        helper.addOnClickListener(R.id.material_right);

    }

}
