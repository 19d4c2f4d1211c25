/*
 * Holds the WeChat app id in a mutable static field that WXEntryActivity reads each time it
 * decodes a reply.
 */
package com.zalvidor.commonlib.utils;

/**
 * WeChat app id, set by the game screen for WeChat's reply screens
 */
public class WechatUtil {
    public static String appId = "";
}
