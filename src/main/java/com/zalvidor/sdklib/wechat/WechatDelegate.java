/*
 * Wraps the WeChat open SDK for sharing, sign-in and reading replies. init keeps the activity,
 * then registers the app and creates the IWXAPI. shareText, shareCapture and shareWebpage each
 * build a WXMediaMessage, wrap it in a SendMessageToWX.Req with a timestamped transaction and a
 * scene picked from shareTarget, and send it through that API. signIn sends a SendAuth.Req.
 * onAuthResponse and onPayResponse rebuild the SDK's reply from a Bundle and turn it into a small
 * string map. Images are decoded as RGB_565 at half size, and their thumbnails are scaled to
 * 100x100 and JPEG-encoded.
 */
package com.zalvidor.sdklib.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvidor.commonlib.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class WechatDelegate {
    /**
     * Thumbnails are scaled to this many pixels in both width and height, so the aspect ratio is
     * not kept.
     */
    private final int THUMB_SIZE = 100;
    private final int IMAGE_SIZE = 32768;

    /**
     * An empty value marks init as not done or given no appId; the share methods and signIn test
     * it before using wxApi.
     */
    private String appID = "";
    // 微信API
    private IWXAPI wxApi;
    // Activity用于获取资源
    private Activity mActivity;

    public void init(Activity activity, String appId) {
        mActivity = activity;
        // A null or empty appId leaves appID empty and wxApi null, so every share method and
        // signIn return at their guard.
        if (appId == null || appId.isEmpty()) {
            return;
        }

        appID = appId != null ? appId : "";
        // registerApp comes after createWXAPI because it is called on the API object that
        // createWXAPI returns.
        LogUtil.print("wx appId = " + appId);
        // 注册微信
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        wxApi.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        // Reports false when init never created the API object, for example because no appId was
        // given.
        return wxApi != null ? wxApi.isWXAppInstalled() : false;
    }

    /**
     * 文字分享给微信好友或者朋友圈
     */
    public void shareText(int shareTarget, String text) {
        if (appID == null || appID.isEmpty()) {
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // shareTarget 1 sends to a chat and 2 to the timeline; any other value leaves scene at the
        // Req's own default.
        if (shareTarget == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareTarget == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);
    }

    /**
     * 图片分享给微信好友或者朋友圈
     */
    public void shareCapture(int shareTarget, String path) {
        if (appID == null || appID.isEmpty()) {
            return;
        }

        LogUtil.print("path = " + path);

        // For a 1080x1920 file, getRGB565Bitmap gives 540x960 at 2 bytes a pixel, 1036800 bytes,
        // logged as 1012K.
        Bitmap bmp = getRGB565Bitmap(path);
        // A missing or undecodable file gives no bitmap, and nothing is shared.
        if (bmp == null) {
            return;
        }

        LogUtil.print("after compress = " + String.valueOf(bmp.getByteCount() / 1024) + "K");

        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // 生成缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        // Passing true also recycles thumbBmp once its JPEG bytes are taken.
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        LogUtil.print("thumbBmp data = " + String.valueOf(msg.thumbData.length / 1024) + "K");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (shareTarget == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareTarget == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // sendReq's boolean is only logged; the caller learns nothing from it.
        if (wxApi.sendReq(req)) {
            LogUtil.print("share capture success");
        }
        else {
            LogUtil.print("share capture false");
        }
    }

    /**
     * 分享Web页面给微信好友或者朋友圈
     */
    public void shareWebpage(int shareTarget, String url, String title, String content, int icon) {
        if (appID == null || appID.isEmpty()) {
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        // A millisecond tick is appended as one more query parameter, so each share yields a
        // distinct URL.
        webpageObject.webpageUrl = url + (url.contains("?") ? "&" : "?") + "tick=" + String.valueOf(System.currentTimeMillis());
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = content;
        // icon is a drawable resource id; 0 means no thumbnail is attached.
        if (icon != 0) {
            Bitmap icobmp = BitmapFactory.decodeResource(mActivity.getResources(), icon);
            // The decoded resource is recycled once the 100x100 copy exists, and bmpToByteArray
            // then recycles the copy.
            Bitmap bmp = Bitmap.createScaledBitmap(icobmp, THUMB_SIZE, THUMB_SIZE, true);
            icobmp.recycle();
            msg.thumbData = bmpToByteArray(bmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (shareTarget == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareTarget == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);
    }

    /**
     * 将图片转换成字节数组
     * @param bmp 位图数据
     * @param needRecycle 转换后是否回收位图
     * @return 字节数组
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG; compress must run before recycle because it reads
        // the bitmap.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are taken before close; closing a ByteArrayOutputStream has no effect on its
        // buffer.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }

        return result;
    }

    public static Bitmap getRGB565Bitmap(String filePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = false;
        option.inPurgeable = true;
        option.inInputShareable = true;
        // A sample size of 2 halves both width and height, so memory drops to a quarter, and
        // RGB_565 uses 2 bytes per pixel instead of 4.
        option.inSampleSize = 2;
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(filePath, option);
    }

    /**
     * @param type 分享的类型
     * @return 唯一的事务号
     */
    private static String buildTransaction(final String type) {
        // For type "img" and a clock of 123 ms this gives "img123"; a null type gives just "123".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 发起微信授权登录
     */
    public void signIn() {
        if (appID == null || appID.isEmpty()) {
            return;
        }

        // The reply is not returned here; onAuthResponse turns a bundle carrying a SendAuth.Resp
        // into a code and auth map.
        SendAuth.Req req = new SendAuth.Req();
        // A fixed state value and two scopes are sent with every request.
        req.state = "shentu";
        req.scope = "snsapi_base,snsapi_userinfo";
        wxApi.sendReq(req);
    }

    /**
     * 发起微信授权登录响应
     */
    public Map<String, String> onAuthResponse(Bundle bundle) {
        SendAuth.Resp res = new SendAuth.Resp();
        res.fromBundle(bundle);

        // Keys are code and auth: user cancel gives "2" and "", any other error "1" and "", and
        // success "0" with the authorization code from the reply.
        Map<String, String> auth = new HashMap<>(2);
        LogUtil.print("wx auth errCode = " + res.errCode);
        if (res.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            auth.put("code", String.valueOf(WXAuthCode.CANCEL.value()));
            auth.put("auth", "");
        } else if (res.errCode != BaseResp.ErrCode.ERR_OK) {
            auth.put("code", String.valueOf(WXAuthCode.FAILURE.value()));
            auth.put("auth", "");
        } else {
            auth.put("code", String.valueOf(WXAuthCode.SUCCESS.value()));
            auth.put("auth", res.code);
        }

        return auth;
    }

    /**
     * 微信支付响应
     */
    public Map<String, String> onPayResponse(Bundle bundle) {
        PayResp res = new PayResp();
        res.fromBundle(bundle);
        // Keys are code, receipt and success; errCode 0, -2 map to code "1", "3", and -1 or any
        // other errCode to "2".
        Map<String, String> reply = new HashMap<>(3);
        LogUtil.print("wx pay code = " + res.errCode);
        // 0表示成功，-1表示错误，-2表示取消
        switch (res.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                LogUtil.print("wechat pay success");
                reply.put("code", "1");
                reply.put("receipt", res.returnKey);
                reply.put("success", "1");
                break;
            }
            default: {
                LogUtil.print("wechat pay failure");
                reply.put("code", "2");
                reply.put("receipt", "");
                reply.put("success", "0");
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                LogUtil.print("wechat pay cancel");
                reply.put("code", "3");
                reply.put("receipt", "");
                reply.put("success", "0");
                break;
            }
        }
        return reply;
    }
}
