/*
 * Applies background choices from the background dialog to main-track clips. Each setter makes one
 * kind of BackgroundDraft (color, blur, local image or remote image). It applies that draft either
 * to the bound clip or to every clip the video track returns. getBackgroundInfo reads only the
 * bound clip.
 */
package com.valtara.timeline.refactor.video_clip;

import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.BackgroundDraft;
import com.valtara.timeline.refactor.dialog.BackgroundSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainVideoClipBackgroundSupport implements BackgroundSupport {
    private final MainVideoClip videoClip;

    public MainVideoClipBackgroundSupport(MainVideoClip videoClip) {
        this.videoClip = videoClip;
    }

    @Override
    public void setBackgroundColor(boolean changeAllClip, int currentColor) {
        changeBackground(changeAllClip, new BackgroundChanger() {
            @Override
            public void changeBackground(MainVideoClip videoClip) {
                videoClip.changeBackground(BackgroundDraft.createByColor(currentColor));
            }
        });
    }

    @Override
    public void setBackgroundBlur(boolean changeAllClip, int strength) {
        changeBackground(changeAllClip, new BackgroundChanger() {
            @Override
            public void changeBackground(MainVideoClip videoClip) {
                videoClip.changeBackground(BackgroundDraft.createByBlur(strength));
            }
        });
    }

    @Override
    public void setBackgroundLocalImage(boolean changeAllClip, File file) {
        changeBackground(changeAllClip, new BackgroundChanger() {
            @Override
            public void changeBackground(MainVideoClip videoClip) {
                videoClip.changeBackground(BackgroundDraft.createByLocalImageFile(file));
            }
        });
    }

    @Override
    public void setBackgroundRemoteImage(boolean changeAllClip, String id, File file) {
        changeBackground(changeAllClip, new BackgroundChanger() {
            @Override
            public void changeBackground(MainVideoClip videoClip) {
                videoClip.changeBackground(BackgroundDraft.createByRemoteImageFile(id, file));
            }
        });
    }

    /**
     * With changeAllClip the target list is replaced by the track's getVideoClips(false).
     * Otherwise it holds just the bound clip. The factory runs inside each changer call, so each
     * clip gets its own BackgroundDraft instance rather than a shared one.
     */
    private void changeBackground(boolean changeAllClip, BackgroundChanger changer) {
        // 如果更改所有素材，获取到目前所有主轨上的videoClip
        List<MainVideoClip> targetVideoClips = new ArrayList<>();
        if(changeAllClip) {
            targetVideoClips = TimelineContext.getInstance().getVideoTrack().getVideoClips(false);
        } else {
            targetVideoClips.add(videoClip);
        }
        for (MainVideoClip videoClip : targetVideoClips) {
            changer.changeBackground(videoClip);
        }
    }

    @Override
    public BackgroundDraft getBackgroundInfo() {
        return videoClip.getBackgroundInfo();
    }

    @FunctionalInterface
    private interface BackgroundChanger {
        void changeBackground(MainVideoClip videoClip);
    }
}
