/*
 * Reads customer service settings from a private SharedPreferences file. The instance is created
 * on first use with the application context from AppDataUtils, so AppDataUtils.init must run
 * before the first getInstance. The customer account falls back to
 * Constant.DEFAULT_CUSTOMER_ACCOUNT until a value is stored.
 */
package com.fz.yizhen.hx;

import android.content.Context;
import android.content.SharedPreferences;

import com.fz.yizhen.utils.AppDataUtils;

/**
 * 客服设置（SharedPreferences）
 */
public class Preferences {
    private static final String PREFERENCE_NAME = "hx_preference";
    private static Preferences instance;
    private SharedPreferences mPreferences;

    private Preferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences(AppDataUtils.getInstance().getApplicationContext());
        }
        return instance;
    }

    public String getCustomerAccount() {
        return mPreferences.getString("customer_account", Constant.DEFAULT_CUSTOMER_ACCOUNT);
    }
}
