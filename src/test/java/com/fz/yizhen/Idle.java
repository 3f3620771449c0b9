package com.fz.yizhen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

/** Runs the main looper until a network reply has made the condition true. */
public final class Idle {
    private Idle() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until no request of the app is on its way, so that no late reply lands after this. */
    public static void settle() throws Exception {
        Dispatcher network = OkGo.getInstance().getOkHttpClient().dispatcher();
        until(() -> network.runningCallsCount() == 0 && network.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
