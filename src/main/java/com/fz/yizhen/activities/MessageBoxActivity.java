/*
 * Shows a message hub with three categories (platform notices, order messages, reminders), each
 * with a preview text and an unread dot. initData asks the server for the preview texts, fills
 * them on success, then calls upDataState(null) to set the dots from the flags in AppDataUtils.
 * The activity stays registered on the default EventBus from fzOnCreate until onDestroy, so any
 * MessageEvent, including those posted by its own onClick, updates a single dot. Tapping a row
 * posts a value-0 event for that category and opens MessageListActivity with a title and the type
 * string "1", "2" or "3".
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.MessageHome;
import com.fz.yizhen.event.MessageEvent;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageBoxActivity extends YzActivity {

    @ViewInject(click = "onClick", id = R.id.item_terrace)
    private LinearLayout mItemTerrace;
    @ViewInject(click = "onClick", id = R.id.item_order)
    private LinearLayout mItemOrder;
    @ViewInject(click = "onClick", id = R.id.item_new_order)
    private LinearLayout mItemNewOrder;
    @ViewInject(id = R.id.terrace_dot)
    private ImageView mTerraceDot;
    @ViewInject(id = R.id.orde_dot)
    private ImageView mOrdeDot;
    @ViewInject(id = R.id.new_order_dot)
    private ImageView mNewOrderDot;
    @ViewInject(id = R.id.message_terrace)
    private TextView mMessageTerrace;
    @ViewInject(id = R.id.message_orde)
    private TextView mMessageOrde;
    @ViewInject(id = R.id.new_order_terrace)
    private TextView mNewOrderTerrace;
    @ViewInject(id = R.id.message_box_empty)
    private EmptyView mMessageBoxEmpty;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_box);
        // Registration here is paired with unregister in onDestroy, so upDataState receives events
        // only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mTitleName.setText("消息盒子");
    }

    @Override
    protected void initData() {
        // Tagging the request with this activity lets onDestroy cancel it through cancelTag before
        // its callback can reach the views.
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .params("service", "Member.MessageHome")
                .tag(this)
                .execute(new JsonCallback<FzResponse<MessageHome>>() {
                    @Override
                    public void onSuccess(FzResponse<MessageHome> messageHomeFzResponse, Call call, Response response) {
                        // A success flag with null data shows the empty state. Any other flag
                        // shows the error view, whose retry button runs initData again.
                        if (messageHomeFzResponse.flag == FzConfig.SUCCESS) {
                            if (messageHomeFzResponse.data == null) {
                                mMessageBoxEmpty.showEmpty();
                            } else {
                                mMessageBoxEmpty.showContent();
                                mMessageTerrace.setText(messageHomeFzResponse.data.getSys_msg());
                                mMessageOrde.setText(messageHomeFzResponse.data.getOrder_msg());
                                mNewOrderTerrace.setText(messageHomeFzResponse.data.getRemind_msg());
                                // Passing null takes the branch of upDataState that reads all
                                // three stored unread flags, not the single-event branch.
                                upDataState(null);
                            }
                        } else {
                            mMessageBoxEmpty.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A transport failure gets the same retry view as a non-success flag.
                        mMessageBoxEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }
                });
    }

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread, so the visibility changes run
     * there even when the event is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataState(MessageEvent event) {
        if (event == null) {
            mTerraceDot.setVisibility(AppDataUtils.getInstance().isUnreadSysMsg() ? View.VISIBLE : View.GONE);
            mOrdeDot.setVisibility(AppDataUtils.getInstance().isUnreadOrderMsg() ? View.VISIBLE : View.GONE);
            mNewOrderDot.setVisibility(AppDataUtils.getInstance().isUnreadRemindMsg() ? View.VISIBLE : View.GONE);
        } else {
            // Only the dot that matches event.type changes. A value of 1 shows it and any other
            // value, such as the 0 posted from onClick, hides it. Unknown types change nothing.
            switch (event.type) {
                case MessageEvent.TYPE_SYS_MSG:
                    mTerraceDot.setVisibility(event.value == 1 ? View.VISIBLE : View.GONE);
                    break;
                case MessageEvent.TYPE_ORDER_MSG:
                    mOrdeDot.setVisibility(event.value == 1 ? View.VISIBLE : View.GONE);
                    break;
                case MessageEvent.TYPE_REMIND_MSG:
                    mNewOrderDot.setVisibility(event.value == 1 ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One intent serves all three rows. An id not matched below falls through, and no activity
        // starts.
        Intent intent = new Intent(this, MessageListActivity.class);
        switch (v.getId()) {
            case R.id.item_terrace:
                intent.putExtra("TITLE", "平台公告");
                intent.putExtra("TYPE", "1");
                // Because this activity is subscribed, the post reaches upDataState and hides the
                // dot here before the list opens. Other subscribers receive it too.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.TYPE_SYS_MSG, 0));
                startActivity(intent);
                break;
            case R.id.item_order:
                intent.putExtra("TITLE", "订单消息");
                intent.putExtra("TYPE", "2");
                EventBus.getDefault().post(new MessageEvent(MessageEvent.TYPE_ORDER_MSG, 0));
                startActivity(intent);
                break;
            case R.id.item_new_order:
                intent.putExtra("TITLE", "提醒消息");
                intent.putExtra("TYPE", "3");
                EventBus.getDefault().post(new MessageEvent(MessageEvent.TYPE_REMIND_MSG, 0));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending tagged requests are cancelled first, then the activity leaves the bus, so
        // neither network nor event callbacks arrive afterwards.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }
}
