/*
 * ARouter provider contract with onCreate and onDestroy hooks, and extractText, which reports
 * String content or failure through ExtractResultListener. It also has startExtract, and
 * setListener, which registers an ExtractFlagListener for a boolean result.
 */
package com.brareto.route.provider.video_extract_text;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MainSubscribeVideoExtractProvider extends IProvider {
    void onCreate();

    void onDestroy();

    void extractText(Activity act, String videoSrc, ExtractResultListener listener);
    void setListener(Activity requestFather, ExtractFlagListener listener);

    void startExtract(Activity act,String videoPath);
}
