/*
 * Hands each incoming intent, from onCreate and from onNewIntent, to the WeChat API object created
 * with WXPay.APP_ID, which calls back onReq or onResp. onResp opens BindingWXActivity only for a
 * successful auth answer and finishes this activity whatever the answer. WXPayEntryActivity
 * inherits the intent handling and replaces onResp.
 */
package com.zk.intelligentlock.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zk.intelligentlock.activity.BindingWXActivity;

/**
 * Receives the WeChat login answer sent for LoginActivity's request; an accepted login goes on to
 * binding the WeChat account to a phone.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXPay.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A failed or cancelled login, or any other answer type, just finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            startActivity(new Intent(this, BindingWXActivity.class));
        }
        finish();
    }
}
