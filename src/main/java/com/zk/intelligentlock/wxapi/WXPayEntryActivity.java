package com.zk.intelligentlock.wxapi;

import android.content.Intent;

import com.elriria.baseapp.utils.SharesUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zk.intelligentlock.activity.SuccessActivity;
import com.zk.intelligentlock.utils.ListDatasave;

import java.util.ArrayList;

/**
 * Receives the WeChat pay answer (the WeChat SDK delivers it here, as it delivers the login answer to
 * WXEntryActivity). WX_TYPE, written before paying, says what was paid: "1" an order (a success opens
 * SuccessActivity with the order_sn pref), "2" a recharge (just closes).
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            SharesUtils sharesUtils = new SharesUtils(this);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && sharesUtils.readString("WX_TYPE", "").equals("1")) {
                // The order is paid: its cart is emptied, as after an Alipay payment.
                new ListDatasave(this, "orderList").setDataList("buy", new ArrayList<>());
                startActivity(new Intent(this, SuccessActivity.class)
                        .putExtra("order_sn", sharesUtils.readString("order_sn", "")));
            }
        }
        finish();
    }
}
