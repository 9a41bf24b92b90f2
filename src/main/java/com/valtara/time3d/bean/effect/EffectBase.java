/*
 * Base record for an effect with a type code and a random uuid. It copies both to and from an
 * IOSEffect, reports adapter item type 0 for effectType -1 and 1 otherwise, and lazily holds
 * per-effect runtime state that is neither serialized nor carried into clones.
 */
package com.valtara.time3d.bean.effect;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valtara.time3d.draft.bean.IOSEffect;

import java.io.Serializable;
import java.util.UUID;

/**
 * 特效基类
 */

public class EffectBase implements Serializable, Cloneable, MultiItemEntity {

    public int effectType = -1;

    public String uuid = UUID.randomUUID().toString();

    public EffectBase(int type) {
        this.effectType = type;
    }

    /**
     * Transient, so it is null after deserialization; runtimeInfo recreates it on the next call.
     */
    private transient EffectRuntime runtime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        EffectBase cc = (EffectBase) super.clone();
        // The shallow copy would share this object, so it is cleared here and the clone builds its
        // own on first use; uuid stays shared.
        cc.runtime = null;
        return cc;
    }

    public void copyToIos(IOSEffect ios) {
        ios.uuid = uuid;
        ios.effectType = effectType;
    }

    public String getEffectName() {
        return "";
    }

    public int getEffectType() {
        return effectType;
    }

    @Override
    public int getItemType() {
        if (effectType == -1) {
            return 0;
        }
        return 1;
    }

    public void readFromIos(IOSEffect ios) {
        this.uuid = ios.uuid;
        this.effectType = ios.effectType;
    }

    public EffectRuntime runtimeInfo() {
        if (runtime == null) {
            runtime = new EffectRuntime();
        }
        return runtime;
    }
}
