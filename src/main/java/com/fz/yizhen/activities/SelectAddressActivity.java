/*
 * Shows the user's shipping addresses, fetched from the server, in a list grouped by initial
 * letter. A side letter bar jumps to a group, and a search box filters the rows. Each row can be
 * edited or deleted. initData loads the addresses, dataProcess sorts them and hands them to the
 * adapter, and a successful add, edit or delete calls initData again, so the list is always
 * rebuilt from the server. When launched with ISSELECT true, tapping a row returns that address as
 * the ADDRESS result extra and closes the screen. Requests carry this activity as their tag and
 * are cancelled in onDestroy.
 */
package com.fz.yizhen.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.AddressAdapter;
import com.fz.yizhen.bean.Address;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.SlideBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectAddressActivity extends YzActivity {
    @ViewInject(id = R.id.address_display)
    private RecyclerView mAddressDisplay;

    @ViewInject(id = R.id.address_dialog)
    private TextView mAddressDialog;

    @ViewInject(id = R.id.address_index)
    private SlideBar mAddressIndex;

    private AddressAdapter mAdapter;
    /**
     * Set from the ISSELECT extra; when true, it changes the title, makes row taps return a
     * result, and changes what back does when the list is empty.
     */
    private boolean mIsSelect = false;
    @ViewInject(id = R.id.address_search)
    private EditText mAddressSearch;
    /**
     * Obtained in fzOnCreate and used by hideSoftKeyboard to close the keyboard after a reload or
     * after clearing the search.
     */
    private InputMethodManager inputMethodManager;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.title_img_more, click = "onClick")
    private ImageView mTitleImgMore;
    @ViewInject(id = R.id.address_clear, click = "onClick")
    private ImageView mAddressClear;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    /**
     * Request codes let onActivityResult tell add from edit, although both currently lead to the
     * same reload.
     */
    private static final int REQUEST_ADD_ADDRESS = 101;
    private static final int REQUEST_EDIT_ADDRESS = 102;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectaddress);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Defaults to false, so a plain launch is a management screen where tapping the row body
        // does nothing.
        mIsSelect = getIntent().getBooleanExtra("ISSELECT", false);
    }

    @Override
    protected void initView() {
        // initEvent sets the title again and uses a fixed select-mode text when mIsSelect is true.
        mTitleName.setText(getTitle());
        mTitleImgMore.setImageResource(R.drawable.ic_site_add);
        mTitleImgMore.setVisibility(View.VISIBLE);
        mAddressIndex.setView(mAddressDialog);
        mAdapter = new AddressAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAddressDisplay.setLayoutManager(layoutManager);
        mAddressDisplay.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
        mAddressDisplay.setAdapter(mAdapter);
        // The loading state stays until the initData callback switches it to content, empty or
        // error.
        mEmptyview.showLoading();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleName.setText(mIsSelect ? "选择收货地址" : getTitle());
        // Taps on the row body only act in select mode, while taps on the edit and delete child
        // views work in both modes.
        mAddressDisplay.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                if (mIsSelect) {
                    Intent data = new Intent();
                    data.putExtra("ADDRESS", mAdapter.getItem(i));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onItemChildClick(BaseRefreshQuickAdapter adapter, View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.address_edit:
                        Intent addressEdit = new Intent(SelectAddressActivity.this, NewAddressActivity.class);
                        addressEdit.putExtra("ADDRESS", mAdapter.getItem(position));
                        // When NewAddressActivity returns RESULT_OK, onActivityResult reloads the
                        // whole list.
                        startActivityForResult(addressEdit, REQUEST_EDIT_ADDRESS);
                        Log.d("ADDRESS", mAdapter.getItem(position) + "");
                        break;
                    case R.id.address_delete:
                        // Deletion asks for confirmation first; the final position is read when
                        // the user taps the positive button, not when the dialog opens.
                        new AlertDialog.Builder(SelectAddressActivity.this)
                                .setMessage("是否删除该地址？")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        delete(mAdapter.getItem(position).getAddress_id());
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                        break;
                }
            }
        });
        mAddressIndex.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A letter with no section in the adapter is ignored; otherwise the section's
                // first row is scrolled to the top with zero offset.
                if (mAdapter.containsAlpha(s)) {
                    int position = mAdapter.getSectionPosition(s);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mAddressDisplay.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        mAddressSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change re-runs the adapter filter; the clear icon shows only while
                // there is text, and INVISIBLE keeps its layout space.
                filter(s);
                if (s.length() > 0) {
                    mAddressClear.setVisibility(View.VISIBLE);
                } else {
                    mAddressClear.setVisibility(View.INVISIBLE);
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // GET request with service Buy.AddressList, tagged with this activity so onDestroy can
        // cancel it.
        OkGo.get("https://api.shop.example/Public/yizhen/").params("service", "Buy.AddressList")
                .tag(this)
                .execute(new JsonCallback<FzResponse<List<Address>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<Address>> result, Call call, Response response) {
                        if (result.flag == FzConfig.SUCCESS) {
                            // A non-empty list is sorted and shown. Clearing the search fires
                            // onTextChanged, which calls filter with empty text and hides the
                            // clear icon. An empty list and a non-success flag both empty the
                            // adapter and show the same empty state.
                            if (result.data != null && result.data.size() > 0) {
                                dataProcess(result.data);
                                mAddressSearch.getText().clear();
                                hideSoftKeyboard();
                                if (!mEmptyview.isContent()) {
                                    mEmptyview.showContent();
                                }
                            } else {
                                mAdapter.replaceAll(new ArrayList<Address>());
                                mEmptyview.showEmpty(getResources().getDrawable(R.drawable.ic_none_address), "暂无收货地址");
                            }
                        } else {
                            mAdapter.replaceAll(new ArrayList<Address>());
                            mEmptyview.showEmpty(getResources().getDrawable(R.drawable.ic_none_address), "暂无收货地址");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The error view's retry action runs initData again, which sends a new
                        // request.
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }

                });
    }

    /**
     * Assigns sort letters in place, then sorts and replaces the adapter data. A default address
     * (is_default 1) gets an empty letter, and the others get Utils.getFirstSpell of the full
     * name. The comparator orders by full name when the letters match. "#" always goes last, and
     * other letters use string order. Because "" sorts before any non-empty string, the default
     * comes first: letters "B", "#", "", "A" end up as "", "A", "B", "#".
     */
    private void dataProcess(List<Address> addresses) {
        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);
            if (address.getIs_default() == 1) {
                address.setInitialLetter("");
                continue;
            }
            address.setInitialLetter(Utils.getFirstSpell(address.getFull_name()));
        }
        Collections.sort(addresses, new Comparator<Address>() {
            @Override
            public int compare(Address lhs, Address rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getFull_name().compareTo(rhs.getFull_name());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
        });
        mAdapter.replaceAll(addresses);
    }

    @Override
    public void onBackPressed() {
        // In select mode with no addresses, back still reports RESULT_OK but without an ADDRESS
        // extra, so the caller gets OK with no data.
        if (mIsSelect && mAdapter.getData().size() <= 0) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_img_more:
                Intent addAddress = new Intent(this, NewAddressActivity.class);
                startActivityForResult(addAddress, REQUEST_ADD_ADDRESS);
                break;
            case R.id.address_clear:
                mAddressSearch.getText().clear();
                hideSoftKeyboard();
                break;
        }
    }

    protected void hideSoftKeyboard() {
        // Hiding is skipped when the window's softInputMode equals SOFT_INPUT_STATE_HIDDEN, and it
        // needs a focused view to supply the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void filter(CharSequence s) {
        mAdapter.getFilter().filter(s);
    }

    private void delete(String addressId) {
        // The loading dialog is dismissed in both callbacks. On success the list is reloaded, and
        // the server message is toasted whatever the flag is.
        showLoading(true, R.string.tips_loading);
        HttpParams params = new HttpParams();
        params.put("service", "Buy.DelAddress");
        params.put("AddressID", addressId);
        OkGo.post("https://api.shop.example/Public/yizhen/").tag(this).params(params)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> result, Call call, Response response) {
                        if (result.flag == FzConfig.SUCCESS) {
                            initData();
                        }
                        ToastUtils.showLongToast(result.msg);
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only on RESULT_OK, so a cancelled add or edit leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_ADDRESS:
                    initData();
                    break;
                case REQUEST_EDIT_ADDRESS:
                    initData();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending list or delete request tagged with this activity once the activity
        // is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
