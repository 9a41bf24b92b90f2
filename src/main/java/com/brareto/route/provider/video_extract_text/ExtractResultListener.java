/*
 * Callback contract receiving String content on success, or an argument-free failure notice.
 */
package com.brareto.route.provider.video_extract_text;

public interface ExtractResultListener {
    void onSuccess(String content);

    void onFailed();
}
