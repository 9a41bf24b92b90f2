/*
 * Trim-path effect with type code 1. Start and end default to 0 and 1 with zero offset, matching
 * getDefStart and getDefEnd. Optional keyframe lists hold animated start and end values. Cloning
 * copies those lists item by item, while the IOS mapping carries only the three scalar values.
 */
package com.valtara.time3d.bean.effect;

import com.valtara.time3d.bean.key.KeyCutEnd;
import com.valtara.time3d.bean.key.KeyCutStart;
import com.valtara.time3d.draft.bean.IOSEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪路径
 */

public class EffectCutPath extends EffectBase {
    /**
     * 开始值
     */
    public float start = 0.0f;
    /**
     * 结束值
     */
    public float end = 1f;

    /**
     * 偏移
     */
    public float offset = 0.0f;

    public EffectCutPath() {
        super(1);
    }

    /**
     * Null until keyframes exist; clone leaves a null list null because the shallow copy already
     * holds null.
     */
    public List<KeyCutStart> keyCutStartList;
    public List<KeyCutEnd> keyCutEndList;

    public float getDefEnd() {
        return 1f;
    }

    public float getDefStart() {
        return 0.0f;
    }

    @Override
    public String getEffectName() {
        return "修剪路径";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        EffectCutPath cc = (EffectCutPath) super.clone();
        // Without these per-item copies the clone would share keyframe objects with the original,
        // so editing one effect's keyframes would change the other's.
        if (keyCutStartList != null) {
            cc.keyCutStartList = new ArrayList<>();
            for (KeyCutStart start : keyCutStartList) {
                cc.keyCutStartList.add((KeyCutStart) start.clone());
            }
        }
        if (keyCutEndList != null) {
            cc.keyCutEndList = new ArrayList<>();
            for (KeyCutEnd end : keyCutEndList) {
                cc.keyCutEndList.add((KeyCutEnd) end.clone());
            }
        }
        return cc;
    }

    @Override
    public void copyToIos(IOSEffect ios) {
        super.copyToIos(ios);
        ios.start = start;
        ios.end = end;
        ios.offset = offset;
    }

    @Override
    public void readFromIos(IOSEffect ios) {
        super.readFromIos(ios);
        start = ios.start;
        end = ios.end;
        offset = ios.offset;
    }
}
