/*
 * Edits one text value and hands it back to the caller as the INFO result extra. The starting
 * text, title, hint and a length limit come from the intent. The header's extra button is
 * relabelled Save, and a delete icon clears the field and is shown only while the field has text.
 * An InputFilter caps input by display width: characters below 0x80 count as one cell and others
 * as two, so LENGTH (default 10) becomes a budget of twice that many cells. Saving returns only
 * non-empty trimmed text, and only while a network is available.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.SystemUtils;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.lzy.okgo.OkGo;

public class EditInfoActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.info_edit)
    private EditText mInfoEdit;
    @ViewInject(id = R.id.info_delete,click = "onClick")
    private ImageView mInfoDelete;
    @ViewInject(id = R.id.title_txt_more,click = "onClick")
    private TextView mTitleTxtSave;

    private String mInfoName;
    private String mTitle;
    private String mHint;
    private int mMaxLength;
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editinfo);

        mInfoName = getIntent().getStringExtra("INFO");
        mTitle = getIntent().getStringExtra("TITLE");
        mHint = getIntent().getStringExtra("HINT");
        mMaxLength = getIntent().getIntExtra("LENGTH",10);
        // Budget in cells: LENGTH 10 gives 20, which holds 20 ASCII characters or 10 wide
        // characters such as Chinese.
        mMaxLength = mMaxLength*2;
    }

    @Override
    protected void initView() {
        mTitleName.setText(mTitle);

        mTitleTxtSave.setText("保存");
        mTitleTxtSave.setVisibility(View.VISIBLE);
        mTitleTxtSave.setTextColor(getResources().getColor(R.color.txt_black));

        mInfoEdit.setText(mInfoName);
        mInfoEdit.setHint(mHint);
        // The delete icon starts visible only when there is prefilled text.
        if (!TextUtils.isEmpty(mInfoName)){
            mInfoDelete.setVisibility(View.VISIBLE);
        }

        mInfoEdit.setSelection(mInfoEdit.getText().length());//将光标移至文字末尾
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mInfoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checking the length after every edit keeps the delete icon in step with whether
                // any text remains.
                if (mInfoEdit.getText().length()>0){
                    mInfoDelete.setVisibility(View.VISIBLE);
                }else {
                    mInfoDelete.setVisibility(View.INVISIBLE);
                }
            }
        });

        mInfoEdit.setFilters(new InputFilter[]{filter});
    }

    /**
     * Trims each insertion so the whole text stays within mMaxLength cells. First it sums the
     * cells of all of dest, including any range being replaced. If that alone passes the budget,
     * the insertion is rejected as an empty string. Otherwise it adds source characters one by one
     * and steps back to drop the one that overflows. Budget 20, dest of nine Chinese characters
     * (18 cells), source abc: a makes 19, b 20, c 21, so index2 drops from 3 to 2 and ab is kept.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int destlen = 0;
            int index1;
            for (index1 = 0; destlen <= mMaxLength && index1 < dest.length(); index1++) {
                char temp = dest.charAt(index1);
                if (temp < 0x80) {            //如果该字符是单字节占1格
                    destlen += 1;
                } else {
                    destlen += 2;            //否则占两格
                }
            }
            if (destlen > mMaxLength) {
                return "";
            } else {
                int index2;
                for (index2 = 0; destlen <= mMaxLength && index2 < source.length(); index2++) {
                    char temp = source.charAt(index2);
                    if (temp < 0x80) {            //如果该字符是单字节占1格
                        destlen += 1;            //则总格数自增1
                    } else {
                        destlen += 2;            //否则占两格
                    }
                }
                if (destlen > mMaxLength) {
                    index2--;
                }
                return source.subSequence(0, index2);
            }
        }

    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.info_delete:
                mInfoEdit.setText("");
                break;
            case R.id.title_txt_more:
                submit();
                break;
        }
    }

    private void submit(){
        // Trimming means input of only spaces counts as empty and prompts the user instead of
        // returning.
        String info = mInfoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(info)){
            ToastUtils.showLongToast("请将信息填写完成");
            mInfoEdit.requestFocus();
        }else {
            // While offline, the value is not returned and the screen stays open.
            if (!SystemUtils.isNetworkAvailable(this)){
                ToastUtils.showLongToast(R.string.error_net);
            }else{
                Intent intent = new Intent();
                intent.putExtra("INFO",info);
                // The caller reads the saved text from the INFO extra together with RESULT_OK.
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
