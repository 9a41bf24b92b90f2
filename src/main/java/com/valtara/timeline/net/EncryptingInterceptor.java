/*
 * An OkHttp interceptor that encrypts the "request" query parameter and sends it as the request
 * body, then decodes successful responses. The body becomes the Base64 text of the AES ciphertext
 * of that parameter. For HTTP 200 responses the body is read once and rebuilt. JSON text passes
 * through unchanged, other text is Base64-decoded and AES-decrypted, and if decryption fails the
 * original bytes are kept. One key, built in the constructor, serves both directions.
 */
package com.valtara.timeline.net;

import android.text.TextUtils;

import com.syrira.common.network.crypto.AesUtil;
import com.syrira.common.network.crypto.Base64Utils;
import com.syrira.common.utils.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 加密请求参数，并解密非JSON格式的响应内容
 */
public class EncryptingInterceptor implements Interceptor {
    /**
     * Key used for both encryption and decryption. It is set only by the constructor: the
     * decrypted piece comes first, followed by the plainly decoded piece.
     */
    private String secretKey="";
    public EncryptingInterceptor(){
        //由两段编码数据拼接出密钥
        secretKey= new String(Base64Utils.decode("MWQzY2VhZmI="));
        secretKey= new String(AesUtil.decrypt(Base64Utils.decode("m6E6R33gus49vt0GZVCXsp=="),"7502a494f012d8a04b0ac07acfd2afb6".getBytes()))+secretKey;
    }

    /**
     * Returns true only when the whole text parses as a JSON object. JSON array text or any parse
     * error gives false.
     */
    public static boolean isJson(String content) {
        try {
            new JSONObject(content);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // The parameter stays in the URL and only the body is replaced. A missing or empty
        // parameter leaves the request untouched.
        String dony=originalRequest.url().queryParameter("request");

        if (!TextUtils.isEmpty(dony)) {
            byte[] encrypt = AesUtil.encrypt(dony.getBytes(), secretKey.getBytes());
            // Expects the original request to carry a body, because that body's content type is
            // reused for the encrypted one.
            RequestBody body = RequestBody.create(originalRequest.body().contentType(), new String(Base64Utils.encode(encrypt)));
            Request.Builder builder = originalRequest.newBuilder();
            builder.method(originalRequest.method(),body);
            originalRequest = builder.build(); // 重新设置新的body给request
        }
        Response response = chain.proceed(originalRequest);
        // Non-200 responses are returned as they are, with their body unread.
        if(response.code()==200){
            // bytes() consumes the body stream, so every branch below attaches a fresh body before
            // the response is returned.
            byte[] bytes = response.body().bytes();
            String dy= new String(bytes);

            if(!isJson(dy)){
                byte[] decrypt=null;
                try {
                    // Any decode or decrypt failure is swallowed, which leaves decrypt null so the
                    // raw bytes are kept below.
                    decrypt = AesUtil.decrypt(Base64Utils.decode(dy), secretKey.getBytes());
                } catch (Exception ignored) {
                }
                if (decrypt != null) {
                    String s = new String(decrypt);
                    LogUtils.debug(s);
                    ResponseBody rspBody = response.body();
                    // The consumed original body is closed, but its content type is still read
                    // afterwards for the replacement body.
                    rspBody.close();
                    ResponseBody body = ResponseBody.create(rspBody.contentType(), s);
                    Response.Builder builder = response.newBuilder();
                    builder.body(body);
                    response = builder.build();
                } else {

                    ResponseBody rspBody = response.body();
                    // Rebuilds from the original bytes rather than a decoded string, so a payload
                    // that is neither JSON nor decryptable reaches the caller byte for byte.
                    ResponseBody body = ResponseBody.create(rspBody.contentType(), bytes);
                    Response.Builder builder = response.newBuilder();
                    builder.body(body);
                    response = builder.build();

                }
            }else{
                ResponseBody rspBody = response.body();
                // OkHttp encodes the string with the content type's charset, or UTF-8 if none is
                // set.
                ResponseBody body = ResponseBody.create(rspBody.contentType(), dy);
                Response.Builder builder = response.newBuilder();
                builder.body(body);
                response = builder.build();

            }
        }
        return response;
    }
}
