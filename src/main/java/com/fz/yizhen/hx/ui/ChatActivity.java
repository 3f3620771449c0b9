/*
 * Customer service chat screen. The target service number is read from the intent when the
 * activity is created. If the intent marks the chat as opened from a goods detail page, a card
 * with that item's title, price and image is shown above the messages. Pressing send trims the
 * input, ignores empty text and sends the rest as a text message through ChatClient; the text is
 * added to the message list and the input cleared only when the send succeeds.
 */
package com.fz.yizhen.hx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.YzActivity;
import com.fz.yizhen.hx.Constant;
import com.fz.yizhen.utils.ImageUtils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

/**
 * 客服聊天：从商品详情进入时显示商品卡片；发出的消息经环信客服发送后列在下面
 */
public class ChatActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.chat_goods)
    private LinearLayout mChatGoods;
    @ViewInject(id = R.id.chat_goods_img)
    private ImageView mChatGoodsImg;
    @ViewInject(id = R.id.chat_goods_title)
    private TextView mChatGoodsTitle;
    @ViewInject(id = R.id.chat_goods_price)
    private TextView mChatGoodsPrice;
    @ViewInject(id = R.id.chat_messages)
    private LinearLayout mChatMessages;
    @ViewInject(id = R.id.chat_input)
    private EditText mChatInput;
    @ViewInject(click = "onClick", id = R.id.chat_send)
    private Button mChatSend;

    /**
     * The receiving service account, used as the recipient of every message sent from this screen.
     */
    private String mToChatUsername;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        mToChatUsername = getIntent().getStringExtra(IntentBuilder.EXTRA_SERVICE_IM_NUMBER);
    }

    @Override
    protected void initView() {
        mTitleName.setText("在线客服");
        // The goods card stays hidden unless MESSAGE_TYPE says the chat came from a goods detail
        // page; MESSAGE_TO_DEFAULT covers intents without the extra.
        if (getIntent().getIntExtra(Constant.MESSAGE_TYPE, Constant.MESSAGE_TO_DEFAULT) == Constant.MESSAGE_TO_GOODSDETAIL) {
            mChatGoods.setVisibility(View.VISIBLE);
            mChatGoodsTitle.setText(getIntent().getStringExtra(Constant.INTENT_GOODS_TITLE));
            // The price gets the yuan sign, e.g. "59.9" shows as "¥59.9".
            mChatGoodsPrice.setText("¥" + getIntent().getStringExtra(Constant.INTENT_GOODS_PRICE));
            ImageUtils.loadImage(mChatGoodsImg, getIntent().getStringExtra(Constant.INTENT_GOODS_IMG));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.chat_send) {
            // Input made only of whitespace trims to empty and is not sent.
            final String content = mChatInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // content is final, so the text listed on success is exactly what was sent, even if
            // the input has changed in the meantime.
            ChatClient.getInstance().chatManager().sendMessage(Message.createTxtSendMessage(content, mToChatUsername), new Callback() {
                @Override
                public void onSuccess() {
                    TextView item = (TextView) LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, mChatMessages, false);
                    item.setText(content);
                    mChatMessages.addView(item);
                    // The input is cleared only on success, so text whose send did not succeed
                    // stays in the box for another try.
                    mChatInput.setText("");
                }
            });
        }
    }
}
