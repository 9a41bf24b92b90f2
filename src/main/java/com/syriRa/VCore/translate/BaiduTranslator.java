package com.syriRa.VCore.translate;

import com.syrira.common.AppConfig;
import com.syrira.common.utils.util.ConvertUtils;
import com.syrira.common.utils.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class BaiduTranslator {

    private final String appId = "YOUR_BAIDU_TRANSLATE_APP_ID";
    private final String secretKey = "YOUR_BAIDU_TRANSLATE_SECRET_KEY";

    /**
     * Builds the request map; sign is the MD5 of appid, q, salt and secretKey joined in exactly
     * that order.
     */
    private Map<String, String> buildParams(String query, String from, String to) {
        Map<String, String> params = new HashMap<>();
        params.put("q", query);
        params.put("from", from);
        params.put("to", to);

        params.put("appid", appId);

        // 以当前时间戳作为盐值
        String salt = String.valueOf(System.currentTimeMillis());
        // Millisecond timestamp, so two calls in the same millisecond send the same salt.
        params.put("salt", salt);

        // 签名
        String src = appId + query + salt + secretKey; // 加密前的原文
        // Signs the raw query text as UTF-8 bytes; changing the join order or the charset breaks
        // the signature.
        params.put("sign", ConvertUtils.bytes2HexString(EncryptUtils.encryptMD5(ConvertUtils.string2Bytes(src, "UTF-8")), false));

        return params;
    }

    /**
     * Returns the raw response string from HttpUtil.get; nothing here parses it. The service's
     * address is the system property translate.server, by default the app server's replacement.
     */
    public String translate(String query, String from, String to) {
        Map<String, String> params = buildParams(query, from, to);
        return HttpUtil.get(System.getProperty("translate.server", AppConfig.baseUrl) + "api/trans/vip/translate", params);
    }

}
