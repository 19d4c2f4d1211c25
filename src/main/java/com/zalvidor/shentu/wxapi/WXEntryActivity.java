/*
 * Receives WeChat's replies as an activity launch, lets the WeChat SDK decode them into onResp,
 * and turns auth, share and pay replies into broadcasts before closing at once. A fresh launch and
 * a relaunch of an existing instance both go through handle.
 */
package com.zalvidor.shentu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvidor.commonlib.utils.LogUtil;
import com.zalvidor.commonlib.utils.WechatUtil;

/**
 * WeChat reply: WeChat answers sign-in and share here, and hands the reply on to the game
 * screen as the in-app broadcasts com.zalvidor.shentu.wechat.auth / .share / .pay.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so a later getIntent returns this reply, not the one that first
        // started the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // The app id comes from WechatUtil, so the game screen must set it before WeChat replies;
        // handleIntent decodes the reply and calls onReq or onResp on this activity.
        WXAPIFactory.createWXAPI(this, WechatUtil.appId, true).handleIntent(intent, this);
        // The screen only relays replies, so it finishes right after handling and never stays on
        // top.
        finish();
    }

    /**
     * Requests that WeChat starts are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.print("wx resp type = " + resp.getType() + " errCode = " + resp.errCode);
        // Maps the reply's command type to the action suffix and drops any other type, e.g. a
        // share reply becomes com.zalvidor.shentu.wechat.share.
        String kind = resp.getType() == ConstantsAPI.COMMAND_SENDAUTH ? "auth"
                : resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX ? "share"
                : resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? "pay" : null;
        if (kind == null) {
            return;
        }
        // The reply as the SDK bundles it, which WechatDelegate reads back; the share path reads only
        // wechat_share.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // setPackage limits delivery to receivers in this app. wechat_share is true only when
        // errCode is ERR_OK, so a cancelled share arrives with false.
        sendBroadcast(new Intent("com.zalvidor.shentu.wechat." + kind).setPackage(getPackageName()).putExtras(bundle)
                .putExtra("wechat_share", resp.errCode == BaseResp.ErrCode.ERR_OK));
    }
}
