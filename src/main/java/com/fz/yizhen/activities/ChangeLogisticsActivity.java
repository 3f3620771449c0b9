/*
 * Edits the courier company and tracking number of an after-sale return identified by the RETURNID
 * extra. Initial values come from the NUM, COMPANYNAME and ID extras. The company can be replaced
 * through SelectExpressActivity (request 104) and the number through ScanActivity (request 103).
 * submit validates the fields, rejects an unchanged pair, and posts AfterSale.AfterSaleExpress,
 * returning RESULT_OK to the caller only when the server flag is success.
 */
package com.fz.yizhen.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.NetworkUtils;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Express;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改物流信息界面
 */

public class ChangeLogisticsActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)       private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.logistics_name)        private TextView mLogisticsName;
    @ViewInject(id = R.id.logistics_num)        private EditText mLogisticsNum;
    @ViewInject(click = "onClick", id = R.id.logistics_commit)       private Button mLogisticsCommit;
    @ViewInject(click = "onClick", id = R.id.logistics_scan) private ImageView mLogisticsScan;
    /**
     * Starts as the ID extra and is replaced by the express_id chosen in SelectExpressActivity;
     * submit compares it with the original to detect a change.
     */
    private String ExpressID;   // 物流公司id
    private String returnId;   // 售后记录id

    @Override
    protected void fzOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_changelogistics);
        returnId = getIntent().getStringExtra("RETURNID");
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mLogisticsNum.setText(getIntent().getStringExtra("NUM"));
        // Moves the cursor to the end of the prefilled number so typing appends to it.
        mLogisticsNum.setSelection(mLogisticsNum.length());
        mLogisticsName.setText(getIntent().getStringExtra("COMPANYNAME"));
        ExpressID = getIntent().getStringExtra("ID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.logistics_name:   // 物流公司选择
                Intent intent = new Intent(this,SelectExpressActivity.class);
                startActivityForResult(intent,104);
                break;
            case R.id.logistics_scan:   // 扫描
                Intent intent2 = new Intent(this,ScanActivity.class);
                startActivityForResult(intent2,103);
                break;
            case R.id.logistics_commit: // 提交
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker or scanner results are ignored, so the fields keep their previous
        // values.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 103:   // 扫描结果
                    // The scanner's CODE string replaces the whole number field.
                    mLogisticsNum.setText(data.getStringExtra("CODE"));
                    mLogisticsNum.setSelection(mLogisticsNum.length());
                    break;
                case 104:   // 选择的物流公司
                    // The Express object arrives serialized under EXPRESS; both its id and its
                    // name are copied so the shown company and the submitted id stay in step.
                    Express express = (Express) data.getSerializableExtra("EXPRESS");
                    ExpressID = express.getExpress_id();
                    mLogisticsName.setText(express.getExpress_name());
                    break;
            }
        }
    }

    private void submit(){
        // The company check runs first, so with both fields empty only the company prompt appears.
        if (TextUtils.isEmpty(ExpressID)){
            ToastUtils.showLongToast("请先选择快递公司");
            return;
        }

        final String num = mLogisticsNum.getText().toString().trim();
        if (TextUtils.isEmpty(num)){
            ToastUtils.showLongToast("输入快递单号");
            return;
        }
        // Both values must equal the launch extras to count as unchanged; for example a new number
        // with the same company still submits.
        if (num.equals(getIntent().getStringExtra("NUM")) && ExpressID.equals(getIntent().getStringExtra("ID"))){
            ToastUtils.showShortToast("您没有修改任何内容");
            return;
        }
        showLoading(true,R.string.tips_committing);
        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service","AfterSale.AfterSaleExpress")
                .params("ReturnID",returnId)
                .params("ExpressID",ExpressID)
                .params("ShippingCode",num)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        if (stringFzResponse.flag == FzConfig.SUCCESS){
                            // setResult comes before finish so the launcher sees RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            ToastUtils.showShortToast("修改成功");
                            finish();
                        }else{
                            ToastUtils.showLongToast(stringFzResponse.msg);
                        }
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A toast appears only when the device is offline; other errors just hide
                        // the loading dialog.
                        if (!NetworkUtils.isAvailable(ChangeLogisticsActivity.this)){
                            ToastUtils.showLongToast(R.string.error_net);
                        }
                        showLoading(false);
                    }
                });
    }
}
