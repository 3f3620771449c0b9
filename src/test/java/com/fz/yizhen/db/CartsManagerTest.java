/*
 * Subscribes this test to the default EventBus so that each CartEventChange stores its count in
 * announced. It then sets, adds to and clears the CartsManager singleton, checking the stored
 * count and the last announced count in turn.
 */
package com.fz.yizhen.db;

import static org.junit.Assert.assertEquals;

import com.fz.yizhen.event.CartEventChange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart badge count: set, added to from what is stored, cleared, and announced on every change. */
@RunWith(RobolectricTestRunner.class)
public class CartsManagerTest {
    /**
     * -1 means no event has arrived yet, which keeps it apart from a real count of 0.
     */
    private int announced = -1;

    @Subscribe
    public void onCartChange(CartEventChange event) {
        announced = event.count;
    }

    @Test
    public void countsAreStoredAndAnnounced() {
        CartsManager carts = CartsManager.getInstance();
        EventBus.getDefault().register(this);
        try {
            carts.setCartCount(3);
            assertEquals(3, announced);
            // 3 + 2 = 5; the next call adds -1, giving 4.
            carts.addCartCount(2);
            assertEquals(5, carts.getCartCount());
            carts.addCartCount(-1);
            assertEquals(4, announced);
            carts.clear();
            assertEquals(0, carts.getCartCount());
            assertEquals(0, announced);
        } finally {
            // Unregistering in finally keeps a failed assert from leaving this instance
            // subscribed.
            EventBus.getDefault().unregister(this);
        }
    }
}
