/*
 * Drives one CartAdapter row through binding and button clicks under Robolectric, keeping the last
 * (cartId, count) the adapter's callback gives in reported. The same holder is bound to row 0 and
 * then rebound to row 1, so the last check shows that the editor reports the row it is bound to
 * now.
 */
package com.fz.yizhen.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.CartGoods;
import com.fz.yizhen.view.numedit.NumberEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A cart row's quantity editor never goes below 1 and reports the row it shows, also once recycled. */
@RunWith(RobolectricTestRunner.class)
public class CartAdapterTest {
    /**
     * The last report, as cartId + "x" + count; it stays null until the callback first runs.
     */
    private String reported;

    private static CartGoods goods(String cartId, int num) {
        CartGoods goods = new CartGoods(cartId);
        goods.setGoods_num(num);
        return goods;
    }

    @Test
    public void quantityStaysInBoundsAndReportsTheShownRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // ToastUtils gets a context before any click reaches the editor.
        ToastUtils.init(activity);
        CartAdapter adapter = new CartAdapter((cartId, count) -> reported = cartId + "x" + count);
        adapter.replaceAll(Arrays.asList(goods("A", 1), goods("B", 3)));
        // Only one holder is created, and both rows use it, as recycling would.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        NumberEditText num = holder.getView(R.id.cart_num);

        adapter.onBindViewHolder(holder, 0);
        // At quantity 1, minus makes no report, so reported is still null.
        num.findViewById(R.id.num_minus).performClick();
        assertEquals(null, reported);
        num.findViewById(R.id.num_plus).performClick();
        assertEquals("Ax2", reported);

        // Rebinding to row B (quantity 3) means plus gives 3 + 1 = 4 for "B"; a binding left over
        // from row A would report "A" instead.
        adapter.onBindViewHolder(holder, 1);
        num.findViewById(R.id.num_plus).performClick();
        assertEquals("Bx4", reported);
    }
}
