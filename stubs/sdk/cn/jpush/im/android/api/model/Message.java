// Stand-in for the JMessage SDK's cn.jpush.im.android.api.model.Message: one message of a
// conversation, kept in memory.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final Conversation conversation;
    private final MessageContent content;
    private final long createTime = System.currentTimeMillis();
    private BasicCallback onSendComplete;

    Message(Conversation conversation, MessageContent content) {
        this.conversation = conversation;
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }

    /** When the message was created, in milliseconds. */
    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.onSendComplete = callback;
    }

    /**
     * Not in the SDK's API: the stand-in's send, for JMessageClient.sendMessage. Adds the message
     * to its conversation and reports (0, "Success") to the send-complete callback, if any.
     */
    public void completeSend() {
        conversation.add(this);
        if (onSendComplete != null) {
            onSendComplete.gotResult(0, "Success");
        }
    }
}
