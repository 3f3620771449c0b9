/*
 * Publishes a buyer show for the goods passed as DATA: text plus images picked into an
 * ImgSelectorAdapter grid. submit builds the Selection.AddMaterial parameters. With no images it
 * posts straight away; otherwise it first compresses every picked file with Tiny and adds the
 * results as Image0, Image1 and so on before commit posts them. Picker results arrive in
 * onActivityResult: request code 100 appends newly chosen images, and request code 101 replaces
 * the whole list with the returned set.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.ImgSelectorAdapter;
import com.fz.yizhen.bean.GoodsMainDetail;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.GridLayoutManagerWrapper;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发布买家秀：文字和最多9张图片
 */
public class AddMaterialActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.title_txt_more)
    private TextView mTitleTxtMore;
    @ViewInject(id = R.id.material_content)
    private EditText mMaterialContent;
    @ViewInject(id = R.id.material_list)
    private RecyclerView mMaterialList;
    private ImgSelectorAdapter mImgAdapter;
    /**
     * Goods the show belongs to; only its goods id is sent.
     */
    private GoodsMainDetail mData;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_material);
        mData = (GoodsMainDetail) getIntent().getSerializableExtra("DATA");
    }

    @Override
    protected void initView() {
        mTitleName.setText("发布买家秀");
        mTitleTxtMore.setText("发布");
        mImgAdapter = new ImgSelectorAdapter(this, 9);
        mMaterialList.setLayoutManager(new GridLayoutManagerWrapper(this, 4));
        mMaterialList.setAdapter(mImgAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_txt_more) {
            submit();
        }
    }

    private void submit() {
        String content = mMaterialContent.getText().toString().trim();
        // Publishing needs text or at least one image, and it stops only when both are empty.
        // Example: no text with 2 images still posts.
        if (TextUtils.isEmpty(content) && mImgAdapter.getData().size() == 0) {
            ToastUtils.showShortToast("请先填写买家秀内容");
            return;
        }
        // Final because the compression callback adds the image files to it later.
        final HttpParams params = new HttpParams();
        params.put("service", "Selection.AddMaterial");
        params.put("GoodsID", mData.getGoods_id());
        params.put("MaterialContent", content);
        showLoading(true, R.string.tips_committing);
        if (mImgAdapter.getData().size() == 0) {
            commit(params);
            return;
        }
        // Array positions follow adapter order, so the first picked image becomes Image0.
        File[] file = new File[mImgAdapter.getData().size()];
        for (int i = 0; i < file.length; i++) {
            file[i] = new File(mImgAdapter.getData().get(i).path);
        }
        Tiny.getInstance().source(file).batchAsFile().withOptions(new Tiny.FileCompressOptions()).batchCompress(new FileBatchCallback() {
            @Override
            public void callback(boolean isSuccess, String[] outfile) {
                // On compression failure only the loading dialog is hidden; nothing is posted and
                // no message is shown.
                if (!isSuccess) {
                    showLoading(false);
                } else {
                    for (int i = 0; i < outfile.length; i++) {
                        // Example: three compressed files are uploaded as Image0, Image1 and
                        // Image2.
                        params.put("Image" + i, new File(outfile[i]));
                    }
                    commit(params);
                }
            }
        });
    }

    private void commit(HttpParams params) {
        OkGo.<FzResponse<String>>post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> fzResponse, Call call, Response response) {
                        showLoading(false);
                        ToastUtils.showShortToast(fzResponse.msg);
                        // Closes with RESULT_OK only on FzConfig.SUCCESS; otherwise the toast
                        // shows the server message and the form stays open.
                        if (fzResponse.flag == FzConfig.SUCCESS) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        ToastUtils.showLongToast(R.string.empty_error_net);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the confirmed-selection and the back-from-picker result codes carry image lists, so
        // both are handled.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS || resultCode == ImagePicker.RESULT_CODE_BACK) {//选择图片页面返回
            if (data != null && requestCode == 100) {
                List<ImageItem> childImgs = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (childImgs != null && childImgs.size() > 0) {
                    mImgAdapter.addData(childImgs);
                }
            } else if (data != null && requestCode == 101) {
                List<ImageItem> childImgs = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                // A null list from request 101 empties the grid rather than keeping the old
                // images.
                mImgAdapter.replaceAll(childImgs != null ? childImgs : new ArrayList<ImageItem>());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
