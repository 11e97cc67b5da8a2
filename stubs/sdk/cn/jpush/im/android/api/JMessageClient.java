// Stand-in for the JMessage SDK's cn.jpush.im.android.api.JMessageClient. No chat service is
// reached: registered users are kept in memory (user name -> password), login checks against
// them, and sent messages stay in their in-memory conversation.
package cn.jpush.im.android.api;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final Map<String, String> PASSWORDS = new HashMap<>();

    /** Registers the user: (0, "Success"), or 898001 when the user name is taken. */
    public static void register(String userName, String password, BasicCallback callback) {
        boolean taken;
        synchronized (PASSWORDS) {
            taken = PASSWORDS.containsKey(userName);
            if (!taken) {
                PASSWORDS.put(userName, password);
            }
        }
        if (taken) {
            callback.gotResult(898001, "user exist");
        } else {
            callback.gotResult(0, "Success");
        }
    }

    /** (0, "Success"), or 801003 for an unknown user, 801004 for a wrong password. */
    public static void login(String userName, String password, BasicCallback callback) {
        String known;
        synchronized (PASSWORDS) {
            known = PASSWORDS.get(userName);
        }
        if (known == null) {
            callback.gotResult(801003, "user not exist");
        } else if (!known.equals(password)) {
            callback.gotResult(801004, "invalid password");
        } else {
            callback.gotResult(0, "Success");
        }
    }

    /** No session is kept, so there is nothing to end. */
    public static void logout() {
    }

    /** Adds the message to its conversation and reports (0, "Success") to its send callback. */
    public static void sendMessage(Message message) {
        message.completeSend();
    }
}
