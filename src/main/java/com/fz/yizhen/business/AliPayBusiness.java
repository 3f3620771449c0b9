/*
 * Runs an Alipay payment in two steps. The order id, amount and current key are first posted to
 * the server, and its string reply goes to the Alipay SDK's PayTask on a new thread. The SDK's
 * result string then comes back through a Handler to the thread that built this object, where its
 * status is mapped onto OnPayCallback. The callback may be null, and every call to it is guarded.
 */
package com.fz.yizhen.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.business.alipay.PayResult;
import com.fz.yizhen.utils.AppDataUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class AliPayBusiness {
  private String type;
  private Activity mActivity;
  private OnPayCallback mCallback;

  public AliPayBusiness(Activity activity, OnPayCallback callback) {
    mActivity = activity;
    mCallback = callback;
  }

  public void pay(String orderId, String money, String type) {
    OkGo.<String>post("https://api.shop.example/Yizhen/Common/Pay/alipay/alipay.php")
        .params("type", "android")
        .params("out_trade_no", orderId)
        .params("total_amount", money)
        .params("Key", AppDataUtils.getInstance().getCurrentKey())
        .execute(new StringCallback() {
          @Override
          public void onSuccess(String s, Call call, Response response) {
            Runnable payRunnable = new Runnable() {
              @Override
              public void run() {
                PayTask alipay = new PayTask(mActivity);
                // PayTask.pay is synchronous, so it runs on its own thread here; the server reply
                // s is handed over unchanged as the order string.
                String result = alipay.pay(s, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
              }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
          }

          @Override
          public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // A failed request to the server never reaches the SDK; it is reported as code 0, the
            // same as a failed payment.
            if (mCallback != null) {
              mCallback.onFailure(0, "支付失败");
            }
          }
        });
  }

  private static final int SDK_PAY_FLAG = 1;
  private static final int SDK_CHECK_FLAG = 2;

  /**
   * Created during construction, so it handles messages on the looper of the thread that
   * constructed this object.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          PayResult payResult = new PayResult((String) msg.obj);
          payResult.getResult();// 同步返回需要验证的信息
          String resultStatus = payResult.getResultStatus();
          // Status 9000 is success, 8000 is passed on with code 8000 as still being confirmed, and
          // any other status, null included, fails with code 0.
          if (TextUtils.equals(resultStatus, "9000")) {
            //支付成功
            if (mCallback != null) {
              mCallback.onSuccess();
            }
          } else if (TextUtils.equals(resultStatus, "8000")) {
            //支付结果确认中
            if (mCallback != null) {
              mCallback.onFailure(8000, "支付结果确认中");
            }
          } else {
            //支付失败
            if (mCallback != null) {
              mCallback.onFailure(0, "支付失败");
            }
          }
          break;
        }
        case SDK_CHECK_FLAG:
          ToastUtils.showLongToast("检查结果为：" + msg.obj);
          break;
        default:
          break;
      }
    }
  };
}
