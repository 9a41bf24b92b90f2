/*
 * One effect on an iOS material: its type, keyframes, start/end/offset timing, uuid, glow
 * strength, spread and color, and a saber type.
 */
package com.valtara.time3d.draft.bean;

import java.io.Serializable;
import java.util.List;

public class IOSEffect implements Serializable {

    public int effectType;
    public List<IOSKeyFrame> keyFrameList;


    public float start;
    public float end;
    public float offset;
    public String uuid;

    // 流光
    public float glowStrength;
    public float glowSpread;
    public int glowColor;


    public int saberType;

}
