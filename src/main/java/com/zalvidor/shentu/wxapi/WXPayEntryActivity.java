package com.zalvidor.shentu.wxapi;

/**
 * 微信支付回调: WeChat answers a payment here; the reply goes on as WXEntryActivity's do.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
