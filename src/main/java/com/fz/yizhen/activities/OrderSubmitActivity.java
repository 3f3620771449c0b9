/*
 * Builds the order confirmation screen for either a cart checkout or a direct purchase of one
 * goods item, then submits the order. initData posts a step-one request carrying the current
 * coupon, address and express IDs, stores the reply in mData, and data2View copies it into the
 * address, goods list, coupon, freight and total views. Choosing an address, coupon or express in
 * a child screen updates the matching ID in onActivityResult and reruns initData, so the reply
 * reflects the new choice. Gift-package changes in the adapter call onPackageCountChange to add
 * package prices to the order total. submit posts a step-two request and passes the returned pay
 * code and amount to the cashier screen.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.MathUtils;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.OrderSubmitAdapter;
import com.fz.yizhen.bean.Address;
import com.fz.yizhen.bean.CartGoods;
import com.fz.yizhen.bean.Coupon;
import com.fz.yizhen.bean.Express;
import com.fz.yizhen.bean.OrderResult;
import com.fz.yizhen.bean.OrderSubmit;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the adapter's package listener, so that toggling a goods item's gift package
 * refreshes the package and order totals shown here.
 */
public class OrderSubmitActivity extends YzActivity implements OrderSubmitAdapter.OnPackageChangeListener{
    /**
     * Request codes for the child screens; onActivityResult matches on them to decide which
     * selection to update before reloading.
     */
    private static final int REQUEST_SELECTADD = 100;
    private static final int REQUEST_COUPON = 102;
    private static final int REQUEST_EXPRESS = 103;
    /**
     * Values of the TYPE extra. Every branch here tests only for TYPE_CARTSUBMIT, so any other
     * value is handled as a direct purchase.
     */
    public static final int TYPE_GOODSSUBMIT = 0;
    public static final int TYPE_CARTSUBMIT = 1;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.right)
    private ImageView mRight;
    @ViewInject(id = R.id.order_name)
    private TextView mOrderName;
    @ViewInject(id = R.id.order_phone)
    private TextView mOrderPhone;
    @ViewInject(id = R.id.order_address)
    private TextView mOrderAddress;
    @ViewInject(id = R.id.order_hasaddress)
    private LinearLayout mOrderHasaddress;
    @ViewInject(id = R.id.order_noaddress)
    private TextView mOrderNoaddress;
    @ViewInject(id = R.id.order_addressrl, click = "onClick")
    private FrameLayout mOrderAddressrl;
    @ViewInject(id = R.id.order_goods)
    private RecyclerView mOrderGoods;
    @ViewInject(id = R.id.order_count)
    private TextView mOrderCount;
    @ViewInject(id = R.id.order_goodstotal)
    private TextView mOrderGoodstotal;
    @ViewInject(id = R.id.order_express)
    private TextView mOrderExpress;
    @ViewInject(id = R.id.order_express_remark)
    private TextView mOrderExpressRemark;
    @ViewInject(id = R.id.order_expressll,click = "onClick")
    private LinearLayout mOrderExpressll;
    @ViewInject(id = R.id.order_coupon)
    private TextView mOrderCoupon;
    @ViewInject(id = R.id.order_couponll,click = "onClick")
    private LinearLayout mOrderCouponll;
    @ViewInject(id = R.id.order_freight)
    private TextView mOrderFreight;
    @ViewInject(id = R.id.order_freightll)
    private LinearLayout mOrderFreightll;
    @ViewInject(id = R.id.order_package)
    private TextView mOrderPackage;
    @ViewInject(id = R.id.order_packagell)
    private LinearLayout mOrderPackagell;
    @ViewInject(id = R.id.order_total)
    private TextView mOrderTotal;
    @ViewInject(id = R.id.order_remark)
    private EditText mOrderRemark;
    @ViewInject(id = R.id.order_commit,click = "onClick")
    private TextView mOrderCommit;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;
    @ViewInject(id = R.id.top)
    private LinearLayout mTop;
    private int mType;
    /**
     * For cart submission this holds the cart ID; for a direct purchase it holds the goods ID, and
     * mCount, the quantity, is sent only in that case.
     */
    private String id;
    private int mCount;
    private OrderSubmitAdapter mAdapter;
    private OrderSubmit mData;
    private Address mAddress;
    /**
     * All three start null and are sent with every step-one request; after a child-screen
     * selection they carry the chosen IDs, so the reply matches the user's choices.
     */
    private String CouponID;
    private String ExpressID;
    private String AddressID;
    /**
     * Only forwarded to the cashier screen after a successful submit.
     */
    private boolean isGroupBuy = false;
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_submit);
        // TYPE defaults to cart submission and COUNT to 0 when the extras are absent; the
        // group-buy flag is read under the key ISGRROUPBUY exactly as spelled, so callers must use
        // the same key.
        mType = getIntent().getIntExtra("TYPE",TYPE_CARTSUBMIT);
        id = getIntent().getStringExtra("ID");
        mCount = getIntent().getIntExtra("COUNT",0);
        isGroupBuy = getIntent().getBooleanExtra("ISGRROUPBUY",false);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mAdapter = new OrderSubmitAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Auto-measure with nested scrolling turned off lets the goods list grow to fit all its
        // items inside the page's outer scrolling instead of scrolling on its own.
        manager.setAutoMeasureEnabled(true);
        mOrderGoods.setLayoutManager(manager);
        mOrderGoods.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        mOrderGoods.setNestedScrollingEnabled(false);
        mOrderGoods.setAdapter(mAdapter);

        // The empty view stays in its loading state until the step-one reply switches it to
        // content, empty or error.
        mEmptyview.showLoading();
    }

    @Override
    protected void initData() {
        super.initData();

        HttpParams params = new HttpParams();
        if(mType == TYPE_CARTSUBMIT){
            params.put("service","Buy.BuyStep1");
            params.put("CartID",id);
        }else{
            params.put("service","Buy.AtonceBuyStep1");
            params.put("GoodsID",id);
            params.put("GoodsNum",mCount);
        }
        // On the first load these values are null; after a selection the chosen IDs are sent.
        params.put("CouponID",CouponID);
        params.put("AddressID",AddressID);
        params.put("ExpressID",ExpressID);

        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<FzResponse<OrderSubmit>>() {
                    @Override
                    public void onSuccess(FzResponse<OrderSubmit> orderSubmitFzResponse, Call call, Response response) {
                        // Only a success flag replaces mData; on failure the previous mData is
                        // kept and the server's message is toasted.
                        if (orderSubmitFzResponse.flag == FzConfig.SUCCESS){
                            mData = orderSubmitFzResponse.data;
                            data2View();
                            mEmptyview.showContent();
                        }else{
                            ToastUtils.showLongToast(orderSubmitFzResponse.msg);
                            mEmptyview.showEmpty();
                        }
                        // Hides the loading dialog that onActivityResult shows before it reloads;
                        // on the first load the empty view carries the loading state.
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The retry reruns the whole step-one request with the same selected IDs.
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                        showLoading(false);
                    }
                });
    }

    private void data2View() {
        // An address already held is kept when the reply has no address info; the address views
        // are refreshed in either case.
        if (mData.getAddress_info() != null){
            mAddress = mData.getAddress_info();
        }
        initAddress();

        mAdapter.replaceAll(mData.getCart_list());

        mOrderCount.setText("共" + mData.getCart_count() + "件商品");
        mOrderGoodstotal.setText("¥" + mData.getGoods_total());

        if(mData.getExpress_info() != null) {
            mOrderExpress.setText(mData.getExpress_info().getExpress_name());
            mOrderExpressRemark.setText(mData.getExpress_info().getExpress_remarks());
        }

        // The coupon amount is compared as a string, so only exactly "0" counts as no coupon
        // applied. For example, "0" with three coupons in the list shows "您有3张优惠券可用" and tags the
        // view "0"; any other amount is shown as a discount such as "-¥10".
        if ("0".equals(mData.getCoupon_money())){
            if (mData.getCoupon_list().size() == 0){//一张优惠券都没有
                mOrderCoupon.setText("暂无优惠券");
                mOrderCoupon.setTag(null);
            }else{
                mOrderCoupon.setText("您有" + mData.getCoupon_list().size() + "张优惠券可用");
                mOrderCoupon.setTag("0");
            }
        }else{
            mOrderCoupon.setText("-¥" + mData.getCoupon_money());
        }

        mOrderFreight.setText("¥" + mData.getFreight());
        // replaceAll has just reloaded the goods, so the package and order totals are recomputed
        // from the adapter's current gift selections.
        onPackageCountChange();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.order_addressrl:
                Intent intent = new Intent(this,SelectAddressActivity.class);
                intent.putExtra("ISSELECT",true);
                startActivityForResult(intent,REQUEST_SELECTADD);
                break;
            case R.id.order_expressll:
                Intent intent1 = new Intent(this,SelectExpressActivity.class);
                intent1.putExtra("ISSELECT",true);
                startActivityForResult(intent1,REQUEST_EXPRESS);
                break;
            case R.id.order_couponll:
                // The coupon picker opens only once data has loaded and at least one coupon
                // exists; the list is passed as a Serializable extra.
                if (mData != null &&
                        mData.getCoupon_list() != null &&
                        mData.getCoupon_list().size() > 0){
                    Intent intent2 = new Intent(this,SelectCouponActivity.class);
                    intent2.putExtra("COUPON",(Serializable)mData.getCoupon_list());
                    startActivityForResult(intent2,REQUEST_COUPON);
                }
                break;
            case R.id.order_commit:
                // Ignores repeat taps while a submit request is still in flight.
                if (!mIsCommiting) {
                    submit();
                }
                break;
        }
    }

    private void initAddress() {
        if(mAddress != null){
            mOrderName.setText(mAddress.getFull_name());
            mOrderPhone.setText(mAddress.getMobphone());
            mOrderAddress.setText(mAddress.getArea_info() + mAddress.getAddress());
            mOrderHasaddress.setVisibility(View.VISIBLE);
            mOrderNoaddress.setVisibility(View.GONE);
        }else{
            // INVISIBLE rather than GONE keeps the address block's space, so the layout doesn't
            // shift when the placeholder text is shown in its place.
            mOrderHasaddress.setVisibility(View.INVISIBLE);
            mOrderNoaddress.setVisibility(View.VISIBLE);
        }
    }
    private boolean mIsCommiting = false;
    /**
     * Requires a chosen address. The commit flag is set before posting and cleared in both
     * callbacks, so only one submit can be in flight at a time.
     */
    private void submit() {
        if (mAddress == null){
            ToastUtils.showLongToast("您还没有选择收货地址");
            return;
        }
        mIsCommiting = true;
        showLoading(true, R.string.tips_loading);
        HttpParams params = new HttpParams();
        if (mType == TYPE_CARTSUBMIT) {
            params.put("service","Buy.BuyStep2");
            params.put("CartID",id);
        }else{
            params.put("service","Buy.AtonceBuyStep2");
            params.put("GoodsNum",mCount);
            params.put("GoodsID",id);
        }
        // The address ID is taken from the held Address object, not from the AddressID field, so
        // it is also sent when the address came from the step-one reply.
        params.put("AddressID",mAddress.getAddress_id());
        params.put("OrderFrom","2");//用户终端类型
        params.put("ExpressID",ExpressID);
        params.put("GoodsPack",generaJson());
        // Unlike step one, the coupon is left out entirely when none is chosen or a previous
        // choice was cleared to "".
        if(!TextUtils.isEmpty(CouponID)){
            params.put("CouponID",CouponID);
        }
        params.put("OrderMessage",mOrderRemark.getText().toString());

        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<FzResponse<OrderResult>>() {
                    @Override
                    public void onSuccess(FzResponse<OrderResult> orderResultFzResponse, Call call, Response response) {
                        if (orderResultFzResponse.flag == FzConfig.SUCCESS){
                            // The activity finishes after handing off to the cashier, so going
                            // back from payment skips this screen.
                            CashierActivity.navigateCashier(OrderSubmitActivity.this,CashierActivity.PAYTYPE_ORDER,orderResultFzResponse.data.getPay_code(),orderResultFzResponse.data.getPay_money(),isGroupBuy,false);
                            finish();
                        }else{
                            ToastUtils.showLongToast(orderResultFzResponse.msg);
                        }
                        showLoading(false);
                        mIsCommiting = false;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        mIsCommiting = false;
                    }
                });
    }

    /**
     * Builds the GoodsPack JSON by hand, mapping each goods ID to "1" if that goods has a gift
     * package selected and "0" if not. For example, goods 12 with a package and goods 15 without
     * yield {"12":"1","15":"0"}; an empty list yields "{}".
     */
    private String generaJson(){
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            CartGoods item = mAdapter.getData().get(i);
            int pack = mAdapter.getCurrentGiftPackage().containsKey(item.getGoods_id())?1:0;
            builder.append("\"").append(item.getGoods_id()).append("\"").append(":").append("\"").append(pack).append("\"").append(",");
        }
        String data;
        // The trailing comma is there whenever at least one item was appended, and is cut before
        // the closing brace.
        if(builder.lastIndexOf(",") == builder.length() - 1){
            data = builder.substring(0,builder.length() - 1) + "}";
        }else{
            data = builder.toString()+ "}";
        }
        return data;
    }

    @Override
    public void onPackageCountChange() {
        // Sums the prices of all selected gift packages. For example, packages of 5.0 and 3.5 show
        // "¥8.5", and with an order total of 100 the total line shows "¥108.5".
        HashMap<String,Double> giftPrice = mAdapter.getCurrentGiftPackage();
        double total = 0;
        for (Map.Entry<String,Double> entry: giftPrice.entrySet()) {
            total = MathUtils.add(total,entry.getValue());
        }
        mOrderPackage.setText("¥" + total);

        // mData must already be loaded, because the server's order total is the base that the
        // package sum is added to.
        mOrderTotal.setText("¥" + MathUtils.add(mData.getOrder_total(),total));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled child screens change nothing.
        if(resultCode == RESULT_OK){
            if (requestCode == REQUEST_SELECTADD){
                // A successful result with no data clears the address, so the next step-one
                // request carries an empty AddressID.
                if(data != null) {
                    mAddress = (Address) data.getSerializableExtra("ADDRESS");
                    AddressID = mAddress.getAddress_id();
                    showLoading(true, R.string.tips_loading);
                    initData();
                }else{
                    mAddress = null;
                    AddressID = "";
                    showLoading(true, R.string.tips_loading);
                    initData();
                }
            }

            if (requestCode == REQUEST_COUPON){
                if (data != null){
                    // TYPE 0 means a coupon was picked; any other value clears the coupon choice.
                    // Either way the order is recomputed.
                    int type = data.getIntExtra("TYPE",0);
                    if (type == 0){
                        Coupon coupon = (Coupon) data.getSerializableExtra("COUPON");
                        CouponID = coupon.getCoupon_id();
                    }else{
                        CouponID = "";
                    }
                    showLoading(true, R.string.tips_loading);
                    initData();
                }
            }

            // Unlike the address case, an express result with no data leaves the choice unchanged
            // and does not reload.
            if (requestCode == REQUEST_EXPRESS){
                if (data != null){
                    Express express = (Express) data.getSerializableExtra("EXPRESS");
                    ExpressID = express.getExpress_id();
                    showLoading(true, R.string.tips_loading);
                    initData();
                }
            }
        }
    }
}
