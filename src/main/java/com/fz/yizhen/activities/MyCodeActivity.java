/*
 * Shows a shop card built from a ShopInfo passed as the "SHOP" serializable extra, together with a
 * QR code for a share URL that holds the current shop id. The QR bitmap is created only after
 * layout: a one-shot pre-draw listener reads the image view's width, encodes the bitmap at that
 * size on a background thread, and posts it back to the UI thread. A loading indicator stays up in
 * the meantime.
 */
package com.fz.yizhen.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.feeljoy.annotation.view.ViewInject;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.ShopInfo;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.view.RatioImageView;

public class MyCodeActivity extends YzActivity {

    @ViewInject(id = R.id.code_head)
    private ImageView mCodeHead;
    @ViewInject(id = R.id.code_name)
    private TextView mCodeName;
    @ViewInject(id = R.id.code_num)
    private TextView mCodeNum;
    @ViewInject(id = R.id.code_label)
    private TextView mCodeLabel;
    @ViewInject(id = R.id.code_img)
    private RatioImageView mCodeImg;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    private ShopInfo mInfo;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mycode);
        // initView dereferences mInfo without a check, so callers must supply the "SHOP" extra.
        mInfo = (ShopInfo) getIntent().getSerializableExtra("SHOP");
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        ImageUtils.loadHeadImage(mCodeHead, mInfo.getShop_logo());
        mCodeName.setText(mInfo.getShop_name());
        mCodeNum.setText("店铺编号：" + mInfo.getShop_id());
        mCodeLabel.setText(mInfo.getShop_levelname());
    }

    @Override
    protected void initEvent() {
        // The view's width is 0 before layout, so the encode waits for the pre-draw pass, when the
        // size is known.
        ViewTreeObserver vto = mCodeImg.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so that it runs only once. Otherwise every
                // pre-draw pass would start another encoding thread.
                mCodeImg.getViewTreeObserver().removeOnPreDrawListener(this);
                showLoading(true, getString(R.string.loading));
                new Thread() {
                    public void run() {
                        // The view's width in pixels is passed as the QR size, so the bitmap
                        // matches the view at that width.
                        final Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode("http://wechat.shop.example/share?shop_id=" + AppDataUtils.getInstance().getCurrentShopId(), mCodeImg.getWidth());
                        // Views may only be changed on the UI thread, so the bitmap is handed back
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                mCodeImg.setImageBitmap(bitmap);
                            }
                        });
                    }
                }.start();
                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });
    }
}
