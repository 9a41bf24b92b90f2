package com.brareto.route.provider.anim_video;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service with two listener styles: loadVideo passes its own listener, and setCallback
 * stores another.
 */
public interface MainSubscribeAnimVideoProvider extends IProvider {
    void onCreate();
    void prepare(Activity act);
    void playVideo(Activity act,String videoPath);
    void loadVideo(Activity requestFather,String videoPath,AnimVideoTextListener listener);
    /**
     * Receives the resulting path from loadVideo.
     */
    interface AnimVideoTextListener{
        void onPath(String path);
    }
    void applyFilter(Activity act,String videoPath,int typeFilter);

    /**
     * Opens the picture selector for an element of the animation video; the picked picture returns
     * to act as request code 1 with an "imagePath" extra.
     */
    void startAnimVideoSelectorForResult(Activity act, String tips, String appInfo);

    void shareVideo(Context act,String type,String outputPath);
    void setCallback(AnimVideoFlagListener callback);
    /**
     * Carries only a success flag and is registered through setCallback.
     */
    interface AnimVideoFlagListener{
        void onResult(boolean success);
    }
    void onDestroy();

    /**
     * The four type choices are all passed as plain strings.
     */
    void exportVideo(Activity requestFather, String videoPath, String gradientType, String transitionType, String pushType, String inputType);
}
