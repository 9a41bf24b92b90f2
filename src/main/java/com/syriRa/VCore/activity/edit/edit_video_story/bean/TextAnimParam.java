/*
 * Mutable holder for a text animation's speed, two type codes and a time value, with an applyTo
 * hook taking an AnimateParam.
 */
package com.syriRa.VCore.activity.edit.edit_video_story.bean;

import com.syriRa.VCore.view.textScene.AnimateParam;

public class TextAnimParam {
    public float speed;
    public int animType;
    public int aniType;
    public float aniTime;
    public void applyTo(AnimateParam params){
        throw null;
    }
}
