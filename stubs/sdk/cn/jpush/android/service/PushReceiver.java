// Stand-in for the JPush SDK's cn.jpush.android.service.PushReceiver, its "notification opened"
// delivery only: when the user opens a notification, the push service opens the page the push names
// in its "intent" field (intent:#Intent;component=<package>/<activity>;S.<key>=<value>;end, the
// push's extras as string extras). The opened notification comes as the broadcast
// cn.jpush.android.intent.NOTIFICATION_OPENED with that URI in the extra "cn.jpush.android.INTENT".
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startActivity(Intent.parseUri(intent.getStringExtra("cn.jpush.android.INTENT"), 0)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
