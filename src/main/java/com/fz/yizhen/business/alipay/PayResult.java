/*
 * Splits an Alipay result string into its status and result parts. The trailing brace is dropped
 * and the rest is cut at "};", so "resultStatus={A};memo={};result={B}" yields status "A" and
 * result "B", while memo is skipped. Empty or null input leaves both getters returning null.
 */
package com.fz.yizhen.business.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
  private String resultStatus;
  private String result;

  public PayResult(String rawResult) {
    if (TextUtils.isEmpty(rawResult)) {
      return;
    }
    // 去掉最后一项的"}"，其余各项以"};"分隔
    if (rawResult.endsWith("}")) {
      rawResult = rawResult.substring(0, rawResult.length() - 1);
    }
    for (String item : rawResult.split("\\};")) {
      if (item.startsWith("resultStatus={")) {
        resultStatus = item.substring("resultStatus={".length());
      } else if (item.startsWith("result={")) {
        result = item.substring("result={".length());
      }
    }
  }

  public String getResultStatus() {
    return resultStatus;
  }

  public String getResult() {
    return result;
  }
}
