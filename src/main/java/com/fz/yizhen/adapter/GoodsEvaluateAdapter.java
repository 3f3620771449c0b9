/*
 * Renders product reviews with the reviewer avatar, a name or anonymous label, the date, the text,
 * and the purchased goods with quantity. The comma-separated image string is split into URLs and
 * shown in a nested horizontal list, whose adapter and click handling are set up once per row view
 * and refilled afterwards. Tapping an image opens ImagePreviewActivity with every URL and the
 * tapped index, and passes size and position only for the tapped one. The status-bar height used
 * for that position is read once in the constructor through reflection.
 */
package com.fz.yizhen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.imggrid.ImageInfo;
import com.feeljoy.widgets.imggrid.preview.ImagePreviewActivity;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.GoodsEva;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.utils.Utils;

import java.util.ArrayList;

public class GoodsEvaluateAdapter extends BaseRefreshQuickAdapter<GoodsEva, BaseViewHolder> {
    private Activity activity;
    /**
     * Pixel height of the status bar, or -1 if getStatusHeight failed.
     */
    private int statusHeight;
    private boolean mIsGoodsDetail = false;

    public GoodsEvaluateAdapter(Activity context) {
        super(R.layout.item_comment, new ArrayList<GoodsEva>());
        activity = context;
        statusHeight = getStatusHeight(context);
    }


    @Override
    protected void convert(BaseViewHolder helper, GoodsEva item) {

        ImageUtils.loadHeadImage(helper.getView(R.id.comment_head), item.getMember_head());
        // Only 0 shows the member's name; any other value shows the anonymous label.
        if (item.getIs_anonymous() == 0) {
            helper.setText(R.id.comment_nickname, item.getEva_membername());
        } else {
            helper.setText(R.id.comment_nickname, "匿名");
        }
        helper.setText(R.id.comment_time, Utils.formatTimeYMD(item.getAdd_time()));
        helper.setText(R.id.comment_content, item.getEva_content());

        // For example, goods "Tea" with quantity 2 reads "TeaX2;".
        helper.setText(R.id.comment_goods, item.getGoods_name() + "X" + item.getGoods_num() + ";");

        RecyclerView imgList = helper.getView(R.id.comment_img);
        // A null or empty image string hides the list, since TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(item.getEva_image())) {
            ArrayList<String> list = new ArrayList<>();
            // split drops trailing empty strings, so "a.jpg,b.jpg," yields two URLs. An empty part
            // in the middle is kept as an empty URL.
            String[] imgArray = item.getEva_image().split(",");
            int size = imgArray.length;
            for (int i = 0; i < size; i++) {
                list.add(imgArray[i]);
            }
            imgList.setVisibility(View.VISIBLE);


            // A recycled row already has the nested adapter and touch listener, so only its data
            // is replaced. Setting them up again would add another decoration and listener on each
            // bind.
            if (imgList.getAdapter()!=null){
                ((BaseRefreshQuickAdapter) imgList.getAdapter()).replaceAll(list);
            } else {
                BaseRefreshQuickAdapter<String, BaseViewHolder> adapter = new BaseRefreshQuickAdapter<String, BaseViewHolder>(R.layout.item_evaluateimg, list) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        ImageUtils.loadImage(helper.getView(R.id.evaluate_img), item);
                    }
                };

                imgList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(mContext, 8)));
                imgList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                imgList.setAdapter(adapter);

                imgList.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                        ArrayList<ImageInfo> listImgUrl = new ArrayList<>();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            ImageInfo imageInfo = new ImageInfo();
                            // Only the tapped image carries a view size and window position. The
                            // others keep ImageInfo's default values.
                            if (position == i) {
                                imageInfo.imageViewWidth = view.getWidth();
                                imageInfo.imageViewHeight = view.getHeight();
                                int[] points = new int[2];
                                view.getLocationInWindow(points);
                                imageInfo.imageViewX = points[0];
                                // Y is measured from below the status bar: window Y 500 with a
                                // 75px bar gives 425. If the height lookup failed, subtracting -1
                                // gives 501.
                                imageInfo.imageViewY = points[1] - statusHeight;
                            }
                            imageInfo.setBigImageUrl(adapter.getItem(i).toString());
                            listImgUrl.add(imageInfo);
                        }
                        if (listImgUrl.size() > 0) {
                            Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                            intent.putExtra("IMAGE_INFO", listImgUrl);
                            intent.putExtra("CURRENT_ITEM", position);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

        } else {
            imgList.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the status_bar_height dimension id from the internal R$dimen class through reflection,
     * then converts it to pixels with the context's resources. Any failure, such as a missing
     * class or field or a parse error, is caught and printed, and -1 is returned.
     */
    public int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
