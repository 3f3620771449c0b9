/*
 * Lets the user review one ordered goods item with text, up to nine photos and an anonymity
 * option. The goods name, image URL and order-goods id arrive as intent extras. Photos are added
 * through the image picker and can be previewed and deleted in a second screen; both screens
 * report back through onActivityResult, which updates ImgSelectorAdapter. On submit, any photos
 * are batch-compressed with Tiny, attached as File0, File1 and so on, and posted with the text to
 * Evaluate.GoodsEvaluate. Success sets RESULT_OK and closes the screen.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.ImgSelectorAdapter;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.GlideImageLoader;
import com.fz.yizhen.utils.GridLayoutManagerWrapper;
import com.fz.yizhen.utils.ImageUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class EvaluateAddActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(id = R.id.gevaluate_checkbox)
    private CheckBox mGevaluateCheckbox;
    @ViewInject(id = R.id.gevaluate_edt_content)
    private EditText mGevaluateEdtContent;
    @ViewInject(id = R.id.gevaluate_recycle)
    private RecyclerView mGevaluateRecycle;
    @ViewInject(id = R.id.gevaluate_goods_img)
    private ImageView mGevaluateGoodsImg;
    @ViewInject(id = R.id.gevaluate_goods_name)
    private TextView mGevaluateGoodsName;
    @ViewInject(id = R.id.gevaluate_goods_commit,click = "onClick")
    private TextView mGevaluateSubmit;

    /**
     * Holds the chosen ImageItems; its data size drives the nine-photo cap, the picker limit and
     * the files that are uploaded.
     */
    private ImgSelectorAdapter mImgAdapter;
    /**
     * Request codes that tell onActivityResult whether a result came from the picker or from the
     * preview-delete screen.
     */
    public static final int IMAGE_PICKER = 100;
    public static final int IMAGE_DELBACK = 101;

    private String goodsName;
    private String imgURL;
    private String ogID;
    private String evaluateID;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_evaluate);
        ogID = getIntent().getStringExtra("OGID");
        evaluateID = getIntent().getStringExtra("evaluateID");
        goodsName = getIntent().getStringExtra("GOODSTILTE");
        imgURL = getIntent().getStringExtra("IMGURL");
    }

    @Override
    protected void initView() {
        super.initView();
        // getTitle returns the activity's own title, not an intent extra.
        mTitleName.setText(getTitle());
        mGevaluateGoodsName.setText(goodsName);
        // Skips starting the image load when the activity is already finishing.
        if (!isFinishing()){
            ImageUtils.loadImage(mGevaluateGoodsImg,imgURL);
        }
        initAdapter();
    }

    private void initAdapter() {
        // Nine is the photo cap, matching the checks in initEvent and addShowImg; the grid shows
        // four cells per row.
        mImgAdapter = new ImgSelectorAdapter(this, 9);
        GridLayoutManagerWrapper mgr = new GridLayoutManagerWrapper(this, 4);
        mGevaluateRecycle.setLayoutManager(mgr);
        mGevaluateRecycle.setAdapter(mImgAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mGevaluateRecycle.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View itemView, int position) {
                // Below nine photos, a tap at the position equal to the photo count, one past the
                // last photo, opens the picker. With three photos, position 3 adds and positions 0
                // to 2 preview. At nine photos, every position previews.
                if (adapter.getData().size() != 9) {
                    if (adapter.getData().size() == position)
                        //添加图片
                        addShowImg();
                    else {
                        Intent intent = new Intent(EvaluateAddActivity.this, ImagePreviewDelActivity.class);
                        intent.putExtra("selected_image_position", position);
                        // The full current list is passed so the preview screen can delete from it
                        // and send back what remains.
                        intent.putExtra("extra_image_items", (ArrayList) mImgAdapter.getData());
                        startActivityForResult(intent, IMAGE_DELBACK);
                    }
                } else {
                    Intent intent = new Intent(EvaluateAddActivity.this, ImagePreviewDelActivity.class);
                    intent.putExtra("selected_image_position", position);
                    intent.putExtra("extra_image_items", (ArrayList) mImgAdapter.getData());
                    startActivityForResult(intent, IMAGE_DELBACK);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gevaluate_goods_commit:
                submitEvaluateOrAddImg();
                break;
        }
    }

    /**
     * 上传评价
     */
    private void submitEvaluateOrAddImg() {
        String content = mGevaluateEdtContent.getText().toString().trim();
        // Either text or at least one photo is required; the toast asks for text whenever both are
        // empty.
        if (TextUtils.isEmpty(content)&&mImgAdapter.getData().size()==0){
            //内容和图片至少提交一个
            ToastUtils.showLongToast("请先填写评价内容");
        }else {
            showLoading(true,R.string.tips_committing);
            final HttpParams params = new HttpParams();
            params.put("service","Evaluate.GoodsEvaluate");
            params.put("OgID",ogID);
            // The score is fixed at 5 here.
            params.put("EvaScores",5);
            params.put("EvaContent",content);
            // Anonymity is sent as 1 when the box is checked and 0 otherwise.
            params.put("IsAnonymous",mGevaluateCheckbox.isChecked()?1:0);
            if (mImgAdapter.getData().size()>0){
                File[] file = new File[mImgAdapter.getData().size()];
                int count = mImgAdapter.getData().size();
                for (int i=0;i<count;i++){
                    // Builds one File per selected image path, in adapter order.
                    file[i] = new File(mImgAdapter.getData().get(i).path);
                }

                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                // Compression runs asynchronously and commit is called from its callback, so the
                // request waits for every compressed file.
                Tiny.getInstance().source(file).batchAsFile().withOptions(options).batchCompress(new FileBatchCallback() {
                    @Override
                    public void callback(boolean isSuccess, String[] outfile) {
                        // If compression fails, the loading indicator is hidden and nothing is
                        // posted.
                        if (!isSuccess){
                            showLoading(false);
                        }else{
                            for(int i = 0;i<outfile.length;i++){
                                // Parts are named by index: three photos give File0, File1 and
                                // File2.
                                params.put("File"+i,new File(outfile[i]));
                            }
                            commit(params);
                        }
                    }
                });
            }else {
                commit(params);
            }
        }
    }

    private void commit(HttpParams params){
        // Posts the prepared params. On SUCCESS it toasts, sets RESULT_OK and finishes; otherwise
        // it shows the server's msg and the screen stays open.
        OkGo.<FzResponse<String>>post("https://api.shop.example/Public/app/").params(params).execute(new JsonCallback<FzResponse<String>>() {
            @Override
            public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                showLoading(false);
                if (stringFzResponse.flag == FzConfig.SUCCESS){
                    ToastUtils.showShortToast("发布成功");
                    setResult(RESULT_OK);
                    finish();
                }else {
                    ToastUtils.showShortToast(stringFzResponse.msg);
                }
                showLoading(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or parse failures show the exception message and hide the indicator.
                super.onError(call, response, e);
                ToastUtils.showShortToast(e.getMessage());
                showLoading(false);
            }
        });
    }

    /**
     * 打开本地返回图片
     */
    private void addShowImg() {
        // The picker is a shared instance, so its settings are applied again before every launch.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(true);    //开启多选模式。
        imagePicker.setCrop(false);        //不进行裁剪
        // Limits the picker to the remaining slots: with 3 photos, 6 more can be chosen.
        imagePicker.setSelectLimit(9 - mImgAdapter.getData().size());//选择图片最大数量

        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker library's items and back result codes are handled; results with any
        // other code are ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS ||
                resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> childImgs = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (childImgs != null && childImgs.size() > 0) {
                    // Picker results are appended to the existing photos.
                    mImgAdapter.addData(childImgs);
                }
            } else if (data != null && requestCode == IMAGE_DELBACK) {
                ArrayList<ImageItem> childImgs = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (childImgs != null && childImgs.size() > 0) {
                    // Preview results replace the whole list, since photos may have been deleted
                    // there; an empty or missing list clears every photo.
                    mImgAdapter.replaceAll(childImgs);
                } else {
                    mImgAdapter.replaceAll(new ArrayList<ImageItem>());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
