// Stand-in for the JMessage SDK's cn.jpush.im.android.api.model.Conversation: a one-to-one chat
// kept in memory, one per user name, holding the messages sent in it.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.TextContent;

public class Conversation {
    private static final Map<String, Conversation> SINGLE_CONVERSATIONS = new HashMap<>();

    private final List<Message> messages = new ArrayList<>();

    private Conversation() {
    }

    /** The conversation with userName, made on first use. */
    public static synchronized Conversation createSingleConversation(String userName) {
        Conversation conversation = SINGLE_CONVERSATIONS.get(userName);
        if (conversation == null) {
            conversation = new Conversation();
            SINGLE_CONVERSATIONS.put(userName, conversation);
        }
        return conversation;
    }

    /** A new text message for this conversation; it joins the conversation once sent. */
    public Message createSendTextMessage(String text) {
        return new Message(this, new TextContent(text));
    }

    /** The messages sent in this conversation, oldest first. */
    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    synchronized void add(Message message) {
        messages.add(message);
    }
}
