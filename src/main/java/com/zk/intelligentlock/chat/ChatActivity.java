/*
 * Shows a one-to-one JMessage conversation and sends text into it. initView builds the adapter
 * over messageList, opens the single conversation named by the phone extra and loads its messages.
 * sendText builds a text message from the input and sends it through JMessageClient. showMessages
 * is the one refresh path: it refills messageList from conversation.getAllMessage and scrolls to
 * the end. It runs after opening, right after each send and again when the send completes.
 */
package com.zk.intelligentlock.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Single chat with a box owner: extras name (title) and phone (the chat user name).
 */
public class ChatActivity extends BaseActivity {
    private ListView lv_chat;
    private EditText et_chat_input;
    private Conversation conversation;
    /**
     * Handed to the adapter at construction; showMessages clears and refills this same list and
     * then notifies the adapter, so the reference must not be replaced.
     */
    private List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        lv_chat = getView(R.id.lv_chat);
        et_chat_input = getView(R.id.et_chat_input);
        // The adapter has to exist before showMessages runs below, since showMessages calls
        // notifyDataSetChanged on it.
        adapter = new ChatAdapter(mContext, messageList);
        lv_chat.setAdapter(adapter);
        // Must come before showMessages, which reads every message from this conversation.
        conversation = Conversation.createSingleConversation(getIntent().getStringExtra("phone"));
        showMessages();
        getView(R.id.tv_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
        ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void sendText() {
        String text = et_chat_input.getText().toString();
        // Only a zero-length input is refused; text made only of spaces is sent as is.
        if (text.isEmpty()) {
            showToast("请输入内容");
            return;
        }
        Message message = conversation.createSendTextMessage(text);
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                // A non-zero result code means the send failed; the list is reloaded in both
                // cases.
                if (i != 0) {
                    showToast("发送失败");
                }
                showMessages();
            }
        });
        JMessageClient.sendMessage(message);
        // The input is cleared and the list reloaded at once, without waiting for the
        // send-complete callback above.
        et_chat_input.setText("");
        showMessages();
    }

    private void showMessages() {
        messageList.clear();
        messageList.addAll(conversation.getAllMessage());
        adapter.notifyDataSetChanged();
        lv_chat.setSelection(messageList.size() - 1);
    }

    private class ChatAdapter extends BaseAdapterWrapper<Message> {

        ChatAdapter(Context context, List<Message> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs once per
            // inflated row.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_chat, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Message message = getList_adapter().get(position);
            holder.tv_item_chat_time.setText(new TimeFormat(mContext, message.getCreateTime()).getTime());
            // The cast holds only for text content; a message of any other content type in the
            // conversation throws ClassCastException here.
            holder.tv_item_chat_text.setText(((TextContent) message.getContent()).getText());
            return view;
        }

        private class ViewHolder {
            private TextView tv_item_chat_time;
            private TextView tv_item_chat_text;

            ViewHolder(View view) {
                tv_item_chat_time = (TextView) view.findViewById(R.id.tv_item_chat_time);
                tv_item_chat_text = (TextView) view.findViewById(R.id.tv_item_chat_text);
            }
        }
    }
}
