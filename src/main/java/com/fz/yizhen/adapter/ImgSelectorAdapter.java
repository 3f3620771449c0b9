/*
 * Shows picked images as a grid of square tiles, plus a trailing add tile while fewer than
 * mMaxCount images are held. Tapping the add tile configures the shared ImagePicker and starts
 * ImageGridActivity with request 100. Tapping an image starts ImagePreviewDelActivity with request
 * 101, passing the position and the whole list. Both results return to the hosting Activity's
 * onActivityResult. The context must be an Activity, since it is cast for the screen width and
 * both launches.
 */
package com.fz.yizhen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.utils.GlideImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.io.File;
import java.util.ArrayList;

public class ImgSelectorAdapter extends BaseRefreshQuickAdapter<ImageItem, BaseViewHolder> {
    private Context mContext;
    private int screenWidth;
    /**
     * Tile side in pixels, computed once in the constructor.
     */
    private int imgWidth=0;
    /**
     * Image cap; the constructor replaces this default. The add tile is shown only below it.
     */
    private int mMaxCount=9;

    private boolean mIsMultiple=true;
    private int mCropWidth=1000;
    private int mCropHeight=600;

    public ImgSelectorAdapter(Context context,int max){
        super(R.layout.item_img,new ArrayList());
        mContext=context;
        mMaxCount=max;
        screenWidth= DensityUtils.getScreenW((Activity) mContext);
        // Four tiles per row: screen width minus 34dp, divided by 4. For example, 1080px at
        // density 3 gives (1080-102)/4 = 244px.
        imgWidth= (int) ((screenWidth-DensityUtils.dip2px(mContext,34))/4.0F);

    }

    /**
     * 设置裁剪的宽高，以及是否多选
     * @param isMult
     * @param cropWidth
     * @param cropHeight
     */
    public void setParams(boolean isMult,int cropWidth,int cropHeight){
        mIsMultiple=isMult;
        mCropWidth=cropWidth;
        mCropHeight=cropHeight;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageItem item) {
        ImageView img= helper.getView(R.id.imgs);
        // 动态设置宽高
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
        params.width = imgWidth;
        params.height = imgWidth;
        // Size and padding are reapplied on every bind, so the add tile and the image tiles share
        // one layout.
        img.setPadding(5,5,5,5);
        img.setLayoutParams(params);

        // The extra position equal to the data size exists only below the cap; it is the add tile,
        // and its item is null.
        if((helper.getAdapterPosition())==mData.size()){
            img.setImageResource(R.drawable.ic_recommend_addimg);
        }else {
            // Paths starting with http load as remote URLs, and others as local files. Both skip
            // the disk cache and are center-cropped to the square.
            if(item.path.startsWith("http")){
                Glide.with(mContext).load(item.path).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(img);
            }else {
                Glide.with(mContext).load(Uri.fromFile(new File(item.path))).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(img);
            }

        }

        helper.setOnClickListener(R.id.imgs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the add tile opens the picker. When the cap is reached there is no add
                // tile, so every tap previews.
                if(getData().size()!=mMaxCount&&getData().size()==helper.getAdapterPosition()){
                    addShowImg();
                }else {
                    Intent intent = new Intent(mContext, ImagePreviewDelActivity.class);
                    intent.putExtra("selected_image_position", helper.getAdapterPosition());
                    intent.putExtra("extra_image_items", (ArrayList<ImageItem>) getData());
                    ((Activity) mContext).startActivityForResult(intent, 101);
                }
            }
        });
    }

    /**
     * 添加图片
     */
    private void addShowImg() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        // Single mode crops to mCropWidth×mCropHeight and allows one pick.
        if(!mIsMultiple){
            imagePicker.setMultiMode(false);
            imagePicker.setCrop(true);
            imagePicker.setFocusHeight(mCropHeight);
            imagePicker.setFocusWidth(mCropWidth);
            imagePicker.setOutPutX(mCropWidth);
            imagePicker.setOutPutY(mCropHeight);
            imagePicker.setSelectLimit(1);
        }else {
            imagePicker.setMultiMode(true);
            imagePicker.setCrop(false);
            // Multi mode allows only the remaining slots, e.g. cap 9 with 3 held gives 6.
            imagePicker.setSelectLimit(mMaxCount-getData().size());
        }

        Intent intent = new Intent(mContext, ImageGridActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 100);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add tile while below the cap. For example, 3 images with cap 9
        // gives 4 items, while 9 images gives the base count.
        return mData.size() < mMaxCount ? mData.size() + 1 : super.getItemCount();
    }


    @Override
    public void addData(ImageItem data) {
        // Appends and refreshes every row, so the add tile's position also moves.
        mData.add(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        // Passes null for the add tile (below the cap and at position == size). Other positions
        // take the item at the adapter position minus any header rows.
        convert(holder, (mData.size() == mMaxCount || positions != mData.size()) ? mData.get(holder.getAdapterPosition() - getHeaderLayoutCount()) : null);
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type lets the add tile reuse the image layout and holder.
        return 0;
    }

}
