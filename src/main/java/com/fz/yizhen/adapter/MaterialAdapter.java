/*
 * Binds Material entries with their text and images, plus two action buttons whose label, icon and
 * tag depend on type. A single image is shown in one large view; several images go to a horizontal
 * RecyclerView backed by MaterialImgAdapter. Either way, a tap opens ImagePreviewActivity with
 * each image's on-screen size and position. The left, right and upload views are registered as
 * child clicks. Their tags (0–4) let the click handler tell save, share, forward, delete and
 * upload apart.
 */
package com.fz.yizhen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class MaterialAdapter extends BaseRefreshQuickAdapter<Material, BaseViewHolder> {
    //1表示图片+文案模式（只显示保存图片，分享）2表示列表模式（一键转发，删除）
    private int type;
    public MaterialAdapter(int type) {
        super(R.layout.item_material, new ArrayList());
        this.type=type;
    }



    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Material material) {
        baseViewHolder.setText(R.id.material_content,material.getMaterial_content());

        RecyclerView imgList= baseViewHolder.getView(R.id.material_img);
        final ImageView along= baseViewHolder.getView(R.id.alone_img);
        //1张图片
        if(material.getImage_list().size()==1){
            imgList.setVisibility(View.GONE);
            along.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(along,material.getImage_list().get(0));

            along.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    ImageInfo item = new ImageInfo();
                    item.setBigImageUrl(material.getImage_list().get(0));
                    // Size and window position of the tapped view go to the preview. The status
                    // bar height is subtracted so y counts from below it.
                    item.imageViewWidth = along.getWidth();
                    item.imageViewHeight = along.getHeight();
                    int[] points = new int[2];
                    along.getLocationInWindow(points);
                    item.imageViewX = points[0];
                    item.imageViewY = points[1] - DensityUtils.getStatuBarH((Activity) mContext);
                    imageInfo.add(item);
                    // 启动图片浏览器
                    Intent intent = new Intent(along.getContext(), ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IMAGE_INFO", imageInfo);
                    bundle.putInt("CURRENT_ITEM", 0);
                    intent.putExtras(bundle);
                    along.getContext().startActivity(intent);
                }
            });
        }else {
            imgList.setVisibility(View.VISIBLE);
            along.setVisibility(View.GONE);

            imgList.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
            // A fresh layout manager and adapter are set on each bind, so a recycled strip shows
            // only this item's images.
            imgList.setAdapter(new MaterialImgAdapter(material.getImage_list()));
            // The previous bind's tap listener is removed, so one tap opens one preview.
            if (imgList.getTag() != null) {
                imgList.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) imgList.getTag());
            }
            OnItemClickListener listener = new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {

                    List<ImageInfo> imageInfo = new ArrayList<>();
                    // Each image's geometry comes from the child at the same index. When fewer
                    // children are laid out than images, the last child stands in. For example, 5
                    // images with 3 laid-out children give images 3 and 4 child 2's size and
                    // position.
                    for (int j = 0; j < baseRefreshQuickAdapter.getItemCount(); j++) {
                        ImageInfo item = new ImageInfo();
                        // The strip's items are the image URL strings, so toString yields the URL.
                        item.setBigImageUrl(baseRefreshQuickAdapter.getItem(j).toString());
                        View iView;
                        if (j < imgList.getChildCount()) {
                            iView = imgList.getChildAt(j);
                        } else {
                            iView = imgList.getChildAt(imgList.getChildCount() - 1);
                        }
                        item.imageViewWidth = iView.getWidth();
                        item.imageViewHeight = iView.getHeight();
                        int[] points = new int[2];
                        iView.getLocationInWindow(points);
                        item.imageViewX = points[0];
                        item.imageViewY = points[1] - DensityUtils.getStatuBarH((Activity) imgList.getContext());
                        imageInfo.add(item);
                    }

                    // 启动图片浏览器
                    Intent intent = new Intent(view.getContext(), ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
                    // The preview opens at the tapped position i, with the full list available for
                    // paging.
                    bundle.putInt("CURRENT_ITEM", i);
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                }
            };
            imgList.addOnItemTouchListener(listener);
            // The tag keeps this listener so the next bind of this recycled row can remove it,
            // before the new one is added.
            imgList.setTag(listener);
        }

        TextView left= baseViewHolder.getView(R.id.material_left);
        TextView right= baseViewHolder.getView(R.id.material_right);
        // Type 1 hides the title bar and uses save (tag 0) and share (tag 1). Type 2 shows the
        // title, status icon and upload button, and uses forward (tag 2) and delete (tag 3).
        if(type==1){
            baseViewHolder.getView(R.id.material_title_ll).setVisibility(View.GONE);
            Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.ic_material_saveimg);
            // setCompoundDrawables draws nothing without bounds, so they are set here from the
            // drawable's minimum size.
            leftDrawable.setBounds(0,0,leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight());
            left.setCompoundDrawables(leftDrawable,null,null,null);
            left.setText("保存图片");
            left.setTag(0);

            Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.ic_details_share);
            rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
            right.setCompoundDrawables(rightDrawable,null,null,null);
            right.setText("分享");
            right.setTag(1);
        }else if(type==2){
            baseViewHolder.getView(R.id.material_title_ll).setVisibility(View.VISIBLE);
            Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.ic_details_share);
            leftDrawable.setBounds(0,0,leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight());
            left.setCompoundDrawables(leftDrawable,null,null,null);
            left.setText("一键转发");
            left.setTag(2);

            Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.ic_delet);
            rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
            right.setCompoundDrawables(rightDrawable,null,null,null);
            right.setText("删除");
            right.setTag(3);

            baseViewHolder.setText(R.id.material_title,material.getMaterial_title());
            ImageView state= baseViewHolder.getView(R.id.material_state_img);
            // The status icon follows the material's status flag: accepted icon when true,
            // unaccepted otherwise.
            if(material.getMaterial_status()){
                state.setImageResource(R.drawable.ic_material_accept);
            }else {
                state.setImageResource(R.drawable.ic_material_unaccept);
            }

            TextView uplod= baseViewHolder.getView(R.id.material_uplod);
            // Only the not-yet-uploaded state gets tag 4, marking it as an upload action; an uploaded
            // one clears it, as a recycled row may carry it.
            if(material.getIs_upload()){
                uplod.setText("已申请上传");
                uplod.setBackgroundResource(R.drawable.shape_bg_red_radiu);
                uplod.setTag(null);
            }else {
                uplod.setText("上传到广场");
                uplod.setBackgroundResource(R.drawable.shape_bg_green_radiu);
                uplod.setTag(4);
            }
        }

        // All three views get child clicks in both types; the handler tells them apart by tag.
        baseViewHolder.addOnClickListener(R.id.material_left);
        baseViewHolder.addOnClickListener(R.id.material_right);
        baseViewHolder.addOnClickListener(R.id.material_uplod);
    }
}
