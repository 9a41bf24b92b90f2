/*
 * Plain mutable holder for a scribe editing draft: audio clips, total duration, layout, scene
 * list, hand setup, text items and canvas size. All fields are public and the class has no logic.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿
 */

public class ScribeDraftInfo {

    public List<AudioClipInfo> items;
    public float totalDurationS;
    public LayoutInfo layoutInfo;
    public boolean enabled;
    public List<Scribe> scribes; // 分镜头
    public ScribeHand scribeHand;                               // 动画手
    /**
     * Multiplier applied to the hand image; 1.0 leaves it at its configured size.
     */
    public float scale = 1.0f;                          //动画手缩放参数
    public String colorHex = "#000000";                         //动画手颜色

    public ArrayList<TextControllerInfo> textInfos;
    /**
     * Canvas defaults to 720 by 1280 (portrait), and the preview width matches the canvas width
     * unless a caller changes it.
     */
    public int canvasWidth = 720;
    public int canvasHeight = 1280;
    public int previewWidth = 720;
}
