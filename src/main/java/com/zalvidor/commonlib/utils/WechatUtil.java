package com.zalvidor.commonlib.utils;

/**
 * 微信appid, set by the game screen for WeChat's reply screens
 */
public class WechatUtil {
    public static String appId = "";
}
