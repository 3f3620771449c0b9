/*
 * Drives RefreshViewCallBack's paging by feeding it replies directly. reply builds an in-memory
 * OkHttp Response, converts it with convertSuccess and hands the result to onSuccess, so no
 * request is sent. Each test gets a fresh PulltoRefreshView, MessageAdapter and callback, and
 * loadResult records every result mode. The tests then check the page counter, the adapter's rows
 * and the mode sequence together. A last test sends a refused reply through GoodsManageCallBack.
 */
package com.fz.yizhen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.adapter.GoodsListAdapter;
import com.fz.yizhen.adapter.MessageAdapter;
import com.fz.yizhen.bean.GoodsList;
import com.fz.yizhen.bean.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Paging of the pull-to-refresh lists (page size 10): what each reply does to the rows and the next request. */
@RunWith(RobolectricTestRunner.class)
public class RefreshViewCallBackTest {
    /**
     * Result modes in the order loadResult receives them; reset per test since JUnit makes a new
     * instance for each.
     */
    private final List<Integer> modes = new ArrayList<>();
    private MessageAdapter adapter;
    private RefreshViewCallBack<FzResponse<List<Message>>> callBack;
    private PulltoRefreshView view;

    @Before
    public void messageList() {
        Context context = RuntimeEnvironment.getApplication();
        ToastUtils.init(context); // as the hosting screen's BaseActivity does
        view = new PulltoRefreshView(context);
        adapter = new MessageAdapter();
        view.setAdapter(adapter);
        // loadResult is overridden only to record modes.
        callBack = new RefreshViewCallBack<FzResponse<List<Message>>>(context, "https://api.shop.example/Public/yizhen/", adapter, view) {
            @Override
            public void loadResult(int resultMode, Exception e) {
                modes.add(resultMode);
            }
        };
    }

    /** The server's reply to the current page: flag and that many messages, parsed as the app parses it. */
    private void reply(int flag, int count) throws Exception {
        // Items are comma-joined after the first, so count 2 gives two objects with
        // message_content 消息0 and 消息1, and count 0 gives an empty data array.
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < count; i++) {
            items.append(i == 0 ? "" : ",").append("{\"message_content\":\"消息").append(i).append("\",\"add_time\":1514736000}");
        }
        reply(callBack, "{\"flag\":" + flag + ",\"msg\":\"没有消息\",\"data\":[" + items + "]}");
    }

    private static <T> void reply(JsonCallback<T> callBack, String body) throws Exception {
        Response response = new Response.Builder()
                .request(new Request.Builder().url("https://api.shop.example/Public/yizhen/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .build();
        // The Call argument is null, so only paths that ignore it can be driven this way.
        callBack.onSuccess(callBack.convertSuccess(response), null, response);
    }

    @Test
    public void aFullPageAsksForTheNextAndAShortPageEndsTheList() throws Exception {
        reply(200, 10);
        // A full page of 10 moves the next request to page 2.
        assertEquals(2, callBack.getPage());
        assertEquals(11, adapter.getItemCount()); // ten rows and the load-more row
        reply(200, 3);
        // A short page of 3 leaves the page at 2 and appends its rows: 10 + 3 = 13.
        assertEquals(2, callBack.getPage());
        assertEquals(13, adapter.getData().size());
        callBack.onLoadMoreRequested(); // the list has ended: no request, the load-more row goes
        assertEquals(13, adapter.getItemCount());
        // Only the two replies record mode 3; onLoadMoreRequested after the end adds no entry.
        assertEquals(Arrays.asList(3, 3), modes);
    }

    @Test
    public void aShortFirstPageShowsItsRowsOnly() throws Exception {
        reply(200, 4);
        // A short first page leaves the page at 1 and adds no load-more row, so the item count
        // equals the 4 rows.
        assertEquals(1, callBack.getPage());
        assertEquals(4, adapter.getItemCount());
        assertEquals(Arrays.asList(3), modes);
    }

    @Test
    public void aRefusedFirstPageShowsNoData() throws Exception {
        view.setRefreshing(true); // a pull
        // Flag 410 with an empty array on the first page gives MODE_NODATA, a toast and a stopped
        // spinner.
        reply(410, 0);
        assertEquals(0, adapter.getItemCount());
        assertEquals(Arrays.asList(RefreshViewCallBack.MODE_NODATA), modes);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertFalse(view.isRefreshing());
    }

    /** The goods-management list's own paging stops the spinner on a refused first page too. */
    @Test
    public void aRefusedFirstPageOfGoodsStopsTheSpinner() throws Exception {
        PulltoRefreshView goods = new PulltoRefreshView(RuntimeEnvironment.getApplication());
        GoodsManageCallBack<FzResponse<GoodsList>> goodsCallBack = new GoodsManageCallBack<FzResponse<GoodsList>>(
                RuntimeEnvironment.getApplication(), "https://api.shop.example/Public/yizhen/", new GoodsListAdapter(RuntimeEnvironment.getApplication()), goods) {
        };
        goods.setRefreshing(true);
        // data is null here rather than an empty list, and the spinner must still stop.
        reply(goodsCallBack, "{\"flag\":410,\"msg\":\"请先开通店铺\",\"data\":null}");
        assertFalse(goods.isRefreshing());
    }
}
