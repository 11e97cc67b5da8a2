/*
 * Runs an Alipay payment on a background thread and turns the SDK's result into a toast and a
 * screen change on the main thread. pay starts a thread that calls PayTask.payV2 with the order
 * string and posts the result map to mHandler as a PAY_FLAG message. The handler wraps the map in
 * PayResult and branches on its status code. On success, the stored ALIPAY_TYPE value decides
 * whether the activity records the order and moves to MainActivity, only closes, or stays open.
 */
package com.zk.intelligentlock.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.activity.SureOrderActivity;

import java.util.Map;

/**
 *      【支付宝管理类】
 */
public class AliPay {

    /**
     * The same activity serves as the PayTask context and as the target of the toasts, navigation
     * and finish calls in the handler.
     */
    private Activity activity;          //支付宝支付需要的上下文对象 Activity
    private static final int PAY_FLAG = 1;  //消息 what

    public AliPay(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * *************************
     *      【支付方法】
     * ************************
     */
    public void pay(final String payInfo) {

        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 returns the SDK's result map. It goes back through a message because the
                // toasts and activity calls below must run on the handler's thread, not on this
                // worker thread.
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * this AliPay. AliPay must therefore be created on the main thread so that handleMessage runs
     * there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // 说明支付成功
                        String isType = new SharesUtils(activity).readString("ALIPAY_TYPE", "0");
                        Toast.makeText(activity, "支付完成,请稍候检查订单结果", Toast.LENGTH_SHORT).show();

                        // For type "1" the activity is cast to SureOrderActivity, so it must be
                        // one or the cast throws. With the default "0", only the toast is shown
                        // and the screen stays open.
                        if (isType.equals("1")) {
                            SureOrderActivity mSureOrderActivity = (SureOrderActivity)activity;
                            mSureOrderActivity.setOrder();
                            // 需要跳转的
                            Intent mIntent = new Intent(activity, MainActivity.class);
                            activity.startActivity(mIntent);
                            activity.finish();

                        } else if(isType.equals("2")){
                            // Type "2" only closes the current screen, with no navigation.
                            activity.finish();
                        }

                    } else {

                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // Status "6001" is reported as a user cancel; any other status that is
                            // not "9000" is reported as a failure.
                            Toast.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
