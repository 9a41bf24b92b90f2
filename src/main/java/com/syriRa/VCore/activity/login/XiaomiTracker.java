/*
 * Reports an app registration conversion for one distribution channel with a single HTTP GET. The
 * device is identified by the lowercase MD5 of its IMEI, or by the stored OAID when no IMEI is
 * available; the query is signed with an MD5, XOR-scrambled with a repeating key, Base64-encoded
 * and sent as the info parameter.
 */
package com.syriRa.VCore.activity.login;

import android.text.TextUtils;
import android.util.Base64;

import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.session.UserSession;
import com.brareto.utils_standard.util.AppContext;
import com.brareto.utils_standard.util.FileHashes;
import com.brareto.utils_standard.util.PhoneUtils;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 小米渠道注册转化上报
 */
public class XiaomiTracker {

    //小米接入上报
    public static void reportIfXiaomi() {
        // Any exception while building the request is swallowed, for example URLEncoder.encode
        // throwing on a null OAID when there is no IMEI, and then nothing is sent.
        if ("XIAOMI".equals(BaseApplication.getChannel())) {
            try {
                sendRegistrationTrack();
            } catch (Exception ignored) {

            }
        }
    }

    private static void sendRegistrationTrack() {

        String imei = PhoneUtils.getImei(AppContext.getApp());
        String oaid = UserSession.getOaid();
        String convTime = Long.toString(System.currentTimeMillis());

        String imeiKey = "";
        String imeiMD5 = "";

        if (!TextUtils.isEmpty(imei)) {
            imeiKey = "imei";
            imeiMD5 = FileHashes.md5(imei).toLowerCase();
        }

        String oaidKey = "";
        if (TextUtils.isEmpty(imeiMD5)) {
            oaidKey = "oaid";
        }

        // Example: with an IMEI the string reads imei=<md5 hex>&conv_time=<millis>; without one it
        // reads oaid=<encoded oaid>&conv_time=<millis>.
        String string = (TextUtils.isEmpty(imeiMD5) ? oaidKey : imeiKey) + "=" + URLEncoder.encode(TextUtils.isEmpty(imeiMD5) ? oaid : imeiMD5) +
                "&conv_time=" + URLEncoder.encode(convTime);
        String mSign = "SIGN_KEY_PLACEHOLDER&" + URLEncoder.encode(string);
        string += "&sign=" + FileHashes.md5(mSign).toLowerCase();

        // 与密钥逐字符异或后再做Base64编码
        char[] chars = string.toCharArray();
        byte[] byteResult = new byte[chars.length];
        final char[] keys = "ENCRYPT_KEY_PLACEHOLDER".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The key repeats by index, so character i uses keys[i % keys.length]; & 0xFF keeps
            // the low byte, which holds the whole value of an ASCII character.
            byteResult[i] = (byte) ((chars[i] ^ keys[i % keys.length]) & 0xFF);
        }

        // Flag 0 is Base64.DEFAULT, which inserts line breaks; URLEncoder then encodes those along
        // with any + / = characters.
        byte[] encrypt = Base64.encode(byteResult, 0);
        String infoStr = URLEncoder.encode(new String(encrypt));

        final String url = String.format("http://trail.e.mi.com/global/log?appId=APP_ID_PLACEHOLDER&info=%s&conv_type" +
                "=APP_REGISTER&customer_id=CUSTOMER_ID_PLACEHOLDER", infoStr);

        System.out.println(url);
        Request request = new Request.Builder().get().url(url).build();
        new OkHttpClient.Builder().build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

}
