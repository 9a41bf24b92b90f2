/*
 * Sends requests to WeChat through its open SDK. shareWebpage scales the thumbnail, shrinks its
 * bytes with compressBitmap, wraps the URL, title and description in a message, tags it with a
 * transaction id from buildTransactionId, and sends it to a chat or to the timeline.
 * launchMiniProgram opens the release build of a mini program. Each call creates its own API
 * handle, so no state is shared between calls.
 */
package com.syrira.commonlib.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.syrira.commonlib.AppConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WxShareUtils {
    /**
     * Tries lossless PNG first; while the bytes exceed maxBytes it re-encodes as JPEG at quality
     * 100, 90, … down to 20, and the loop stops once quality reaches 10, so 10 itself is never
     * tried. The result can still exceed maxBytes after the quality-20 attempt.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int quality = 100;//质量范围从0-100(注：PNG忽略此参数)
        while (baos.toByteArray().length > maxBytes && quality != 10) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        return baos.toByteArray();
    }

    private static String buildTransactionId(String str) {
        // Appends the current millisecond count to the prefix, so "webpage" gives "webpage"
        // followed by the digits; a null prefix yields the digits alone.
        return (str == null)? String.valueOf(System.currentTimeMillis()) : str+System.currentTimeMillis();
    }

    public static void launchMiniProgram(Context context, String packageId, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName=packageId;

        // Always opens the release version of the mini program named by packageId.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 分享网页到微信（Android）
     *
     * @param context     上下文对象
     * @param bitmap      分享显示的缩略图
     * @param title       分享网页的标题
     * @param desc        分享网页的描述
     * @param pageUrl     网页链接
     * @param toTimeline  是否分享到朋友圈
     */
    public static void shareWebpage(Context context, Bitmap bitmap, String title,
                                 String desc, String pageUrl, boolean toTimeline) {
        // A missing thumbnail is replaced by a blank 16×16 bitmap, so the scaling and compression
        // below always have an image to work on.
        if(bitmap == null) {
            bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        }

        // Forced to 150×150 whatever the source aspect ratio, with filtering on.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

        // primaryEnv is checked first and wins even when secondaryEnv is also set; the third id is
        // used only when both flags are false.
        String appId =(AppConfig.primaryEnv? "WX_APP_ID_PLACEHOLDER_1": (AppConfig.secondaryEnv ? "WX_APP_ID_PLACEHOLDER_2" : "WX_APP_ID_PLACEHOLDER_3"));
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXWebpageObject webpage =new WXWebpageObject();
        webpage.webpageUrl = pageUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // Caps the thumbnail at 32*1024 = 32768 bytes, subject to the quality floor in
        // compressBitmap.
        byte[] thumbData= compressBitmap(bmp, 32 * 1024);
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        // true sends to the timeline, false to a single chat session.
        req.scene = toTimeline? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
