/*
 * Keeps the shopping-cart item count in a lazily created singleton, cached in memory and stored
 * under the single key "CartCount" in a private SharedPreferences file. Reads come from the cache
 * once it is loaded. Every change, whether set, add or clear, writes the new count to preferences
 * and then posts a CartEventChange carrying that count on the default EventBus. Subscribers
 * therefore always receive the same value that was just stored.
 */
package com.fz.yizhen.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.fz.yizhen.event.CartEventChange;
import com.fz.yizhen.utils.AppDataUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车统计信息
 */
public class CartsManager {

    private static CartsManager instance;
    private static String MessagePreference = "cart_msg_preference";

    /**
     * -1 marks the cache as not loaded yet; getCartCount then reads the stored value once,
     * defaulting to 0 when nothing was saved.
     */
    private int mCurrentCount = -1;

    private CartsManager() {
    }

    public static CartsManager getInstance() {
        if (instance == null) {
            instance = new CartsManager();
        }
        return instance;
    }

    public int getCartCount() {
        if (mCurrentCount == -1) {
            mCurrentCount = AppDataUtils.getInstance().getApplicationContext().getSharedPreferences(MessagePreference, Context.MODE_PRIVATE).getInt("CartCount", 0);
        }
        return mCurrentCount;
    }

    /**
     * Uses commit, so the write is synchronous and the return value tells whether it reached
     * storage; addCartCount and clear use apply and return nothing.
     */
    public boolean setCartCount(int count) {
        mCurrentCount = count;
        SharedPreferences preferences = AppDataUtils.getInstance().getApplicationContext().getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        boolean re = preferences.edit().putInt("CartCount", count).commit();
        notifyCountChanged();
        return re;
    }

    public void addCartCount(int count) {
        SharedPreferences preferences = AppDataUtils.getInstance().getApplicationContext().getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Adds to the stored value rather than the cache, and a negative count subtracts: stored 3
        // with count 2 gives 5, with count -1 gives 2.
        mCurrentCount = preferences.getInt("CartCount", 0) + count;
        editor.putInt("CartCount", mCurrentCount).apply();
        notifyCountChanged();
    }

    public void clear(){
        mCurrentCount = 0;
        SharedPreferences preferences = AppDataUtils.getInstance().getApplicationContext().getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("CartCount", mCurrentCount).apply();
        notifyCountChanged();
    }

    /**
     * Posts the cached count, so it must be assigned before this is called, as every caller here
     * does.
     */
    private void notifyCountChanged(){
        EventBus.getDefault().post(new CartEventChange(mCurrentCount));
    }

    public interface OnCartChangeListener {

        void onChange(int number);
    }
}
