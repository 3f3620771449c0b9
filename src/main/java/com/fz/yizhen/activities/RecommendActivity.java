/*
 * Collects a product recommendation (description, category, brand, source channel, contact name
 * and phone, plus optional photos) and posts it to the Discovery.RecommendProduct service. The
 * category list is fetched from Selection.GoodsClass in initData and cached in mClass. Tapping the
 * category field either shows a popup built from that cache or, while the cache is still null,
 * refetches with shouldShow set so the popup opens once the data arrives. Photos chosen in an
 * image picker reach ImgSelectorAdapter through onActivityResult. submit compresses them with Tiny
 * before commit sends everything in one request.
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
import com.feeljoy.utils.NetworkUtils;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.popupwindow.FzPopupWindow;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.ImgSelectorAdapter;
import com.fz.yizhen.bean.Class;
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

public class RecommendActivity extends YzActivity {


    @ViewInject(id = R.id.recommend_content)
    private EditText mRecommendContent;
    @ViewInject(id = R.id.recommend_list)
    private RecyclerView mRecommendList;
    /**
     * Holds the selected ImageItem list; submit reads its paths, and onActivityResult adds to it
     * or replaces it.
     */
    private ImgSelectorAdapter mImgAdapter;
    @ViewInject(click = "onClick", id = R.id.recommend_category)
    private TextView mRecommendCategory;
    @ViewInject(id = R.id.recommend_brand)
    private EditText mRecommendBrand;
    @ViewInject(click = "onClick", id = R.id.recommend_channel)
    private TextView mRecommendChannel;
    @ViewInject(id = R.id.recommend_fullname)
    private EditText mRecommendFullname;
    @ViewInject(id = R.id.recommend_phone)
    private EditText mRecommendPhone;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.title_txt_more)
    private TextView mTitleTxtMore;
    /**
     * Chosen category name and channel label. Both stay null until the user picks from a popup,
     * and submit refuses to send without them.
     */
    private String ProductClass;
    private String ProductFrom;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recommend);
    }

    @Override
    protected void initView() {
        mTitleTxtMore.setText("发布");
        mImgAdapter = new ImgSelectorAdapter(this, 9);
        GridLayoutManagerWrapper mgr = new GridLayoutManagerWrapper(this, 4);
        mRecommendList.setLayoutManager(mgr);
        mRecommendList.setAdapter(mImgAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.recommend_category://产品分类
                showClass();
                break;
            case R.id.recommend_channel://推荐渠道
                // Declared final because the popup listener reads it. The tapped index i maps
                // straight into this array, so ProductFrom stores the label text itself.
                final String[] titles = {"生产厂家", "代理商", "买手", "设计师", "工作室"};
                FzPopupWindow pop = new FzPopupWindow(this, titles, new FzPopupWindow.OnMenuClicktListener() {
                    @Override
                    public void onDismiss(FzPopupWindow fzPopupWindow, boolean b) {

                    }

                    @Override
                    public void onOtherButtonClick(FzPopupWindow fzPopupWindow, int i) {
                        mRecommendChannel.setText(titles[i]);
                        ProductFrom = titles[i];
                    }
                });
                pop.show();
                break;
            case R.id.title_txt_more:
                submit();
                break;
        }
    }

    /**
     * Category list from the last successful fetch. Null means it is not loaded yet, which makes
     * showClass request it instead of showing a popup.
     */
    List<Class> mClass;

    /**
     * 展示产品分类选择
     */
    private void showClass() {
        if (mClass != null) {
            // Titles are built in list order, so the index returned by the popup matches
            // mClass.get(i).
            String[] titles = new String[mClass.size()];
            for (int i = 0; i < mClass.size(); i++) {
                titles[i] = mClass.get(i).getClass_name();
            }

            FzPopupWindow pop = new FzPopupWindow(this, titles, new FzPopupWindow.OnMenuClicktListener() {
                @Override
                public void onDismiss(FzPopupWindow fzPopupWindow, boolean b) {

                }

                @Override
                public void onOtherButtonClick(FzPopupWindow fzPopupWindow, int i) {
                    mRecommendCategory.setText(mClass.get(i).getClass_name());
                    ProductClass = mClass.get(i).getClass_name();
                }
            });
            pop.show();
        } else {
            //取消上一单请求，重新请求
            OkGo.getInstance().cancelTag(this);
            showLoading(true, R.string.tips_loading);
            // Tells the fetch callback to open the popup as soon as the list arrives, since this
            // path was triggered by a tap.
            shouldShow = true;
            initData();
        }
    }

    /**
     * Set only by showClass and cleared once the popup is opened, so a fetch started any other way
     * leaves the menu closed.
     */
    private boolean shouldShow = false;

    @Override
    protected void initData() {
        super.initData();

        // On a success flag the list replaces mClass. On any other flag mClass keeps its previous
        // value and no popup opens. Loading is hidden either way.
        OkGo.<FzResponse<List<Class>>>post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Selection.GoodsClass")
                .execute(new JsonCallback<FzResponse<List<Class>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<Class>> fzResponse, Call call, Response response) {
                        if (fzResponse.flag == FzConfig.SUCCESS) {
                            mClass = fzResponse.data;

                            if (shouldShow) {
                                showClass();
                                shouldShow = false;
                            }
                        }
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                    }
                });
    }


    private void submit() {
        // Fields are checked in screen order: content, category, brand, channel, name, phone. The
        // first empty one shows a toast and stops, so nothing is sent until all six are filled.
        String content = mRecommendContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLongToast("说出产品的优点、值得推荐的点");
        } else if (TextUtils.isEmpty(ProductClass)) {
            ToastUtils.showLongToast("请先选择商品分类");
        } else {
            String brand = mRecommendBrand.getText().toString().trim();
            if (TextUtils.isEmpty(brand)) {
                ToastUtils.showLongToast("请先填写品牌信息");
            } else if (TextUtils.isEmpty(ProductFrom)) {
                ToastUtils.showLongToast("请先选择渠道来源");
            } else {
                String fullname = mRecommendFullname.getText().toString().trim();
                if (TextUtils.isEmpty(fullname)) {
                    ToastUtils.showLongToast("请先填写联系人姓名");
                } else {
                    String phone = mRecommendPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showLongToast("请先填写联系人方式或电话");
                    } else {
                        // Declared final so the compression callback can add photo entries to
                        // these same params before commit.
                        final HttpParams params = new HttpParams();
                        params.put("service", "Discovery.RecommendProduct");
                        params.put("ProductContent", content);
                        params.put("ProductClass", ProductClass);
                        params.put("ProductBrand", brand);
                        params.put("ProductFrom", ProductFrom);
                        params.put("Contacts", fullname);
                        params.put("Phone", phone);

                        // Loading is shown before compression so it covers both compression and
                        // upload; every exit path below hides it again.
                        showLoading(true, R.string.tips_committing);
                        if (mImgAdapter.getData().size() > 0) {
                            // Each adapter item's path becomes a File for Tiny, in the adapter's
                            // order.
                            File[] file = new File[mImgAdapter.getData().size()];
                            for (int i = 0, count = mImgAdapter.getData().size(); i < count; i++) {
                                file[i] = new File(mImgAdapter.getData().get(i).path);
                            }

                            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

                            Tiny.getInstance().source(file).batchAsFile().withOptions(options).batchCompress(new FileBatchCallback() {
                                @Override
                                public void callback(boolean isSuccess, String[] outfile) {
                                    // If compression fails, the request is dropped and only the
                                    // loading indicator is hidden; no toast is shown.
                                    if (!isSuccess) {
                                        showLoading(false);
                                    } else {
                                        // Compressed files are added as Photo0, Photo1 and so on,
                                        // in output order. With three images the keys are Photo0
                                        // to Photo2.
                                        for (int i = 0; i < outfile.length; i++) {
                                            params.put("Photo" + i, new File(outfile[i]));
                                        }

                                        commit(params);
                                    }
                                }
                            });
                        } else {
                            // With no photos, the text fields go straight to commit.
                            commit(params);
                        }
                    }
                }
            }
        }
    }

    private void commit(HttpParams params) {
        // Sends the collected params, including any File entries, in one request tagged with this
        // activity. A success flag shows a toast, sets RESULT_OK and finishes. Otherwise the
        // server's msg is shown and the form stays filled for another try.
        OkGo.<FzResponse<String>>post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> fzResponse, Call call, Response response) {
                        if (fzResponse.flag == FzConfig.SUCCESS) {
                            ToastUtils.showLongToast("发布成功");
                            setResult(RESULT_OK);
                            RecommendActivity.this.finish();
                        } else {
                            ToastUtils.showLongToast(fzResponse.msg);
                        }
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // An offline device gets a network message and any other failure gets a
                        // generic retry message; loading is hidden in both cases.
                        if (!NetworkUtils.isAvailable(RecommendActivity.this)) {
                            ToastUtils.showLongToast(R.string.empty_error_net);
                        } else {
                            ToastUtils.showLongToast("抱歉，发布失败，请稍后再试");
                        }
                        showLoading(false);
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker result codes are accepted, so leaving the picker through its back action
        // still updates the list.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS || resultCode == ImagePicker.RESULT_CODE_BACK) {//选择图片页面返回
            // Request code 100 appends newly picked images to the adapter. Code 101 replaces the
            // whole list with the items returned in EXTRA_IMAGE_ITEMS.
            if (data != null && requestCode == 100) {
                List<ImageItem> childImgs = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (childImgs != null && childImgs.size() > 0) {
                    mImgAdapter.addData(childImgs);
                }
            } else if (data != null && requestCode == 101) {
                List<ImageItem> childImgs = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (childImgs != null && childImgs.size() > 0) {
                    mImgAdapter.replaceAll(childImgs);
                } else {//  如果选择二级页面删除了所有图片，照样通知更新即可
                    mImgAdapter.replaceAll(new ArrayList<ImageItem>());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the category fetch or upload still in flight so its callback does not run on a
        // destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }
}
