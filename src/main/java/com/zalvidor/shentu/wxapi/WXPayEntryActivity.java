package com.zalvidor.shentu.wxapi;

/**
 * WeChat pay reply: WeChat answers a payment here; the reply goes on as WXEntryActivity's do.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
