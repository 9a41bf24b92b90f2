/*
 * Records how one mask group applies to a target element. It holds the engine ids of the target
 * and mask layers, the mask uuid, the feather radius, the group and its uuid, the mask order and
 * the mask type. The constructor leaves maskOrder at 0. resetMask refreshes every field except the
 * group reference and its uuid.
 */
package com.valtara.time3d.bean;

import java.io.Serializable;

/**
 * 蒙版数据结构
 */

public class MaskParam implements Serializable {
    public int dstJniId; // 目标图层id
    public int maskJniId;
    public String maskUuid; // 蒙版 uuid
    public float featherRadius; // 对当前蒙版的羽化半径

    // 关联的蒙版组
    public GroupElement groupMask;
    public String groupUUid;
    // 目标被蒙版次序 0 1 2 ...
    public int maskOrder;
    public int maskType; // 是1还是2 只有被影响的蒙版需要标记

    public MaskParam(GroupElement ele, int maskId, String maskUuid, int maskJniId, int dstJniId, float featherRadius) {
        this.groupMask = ele;
        // The group must be non-null. Its uuid is copied here, and EleRuntimeInfo.getMaskParam
        // matches on this copy.
        this.groupUUid = ele.uuid;
        // The maskId argument is stored as maskType.
        this.maskType = maskId;
        this.maskUuid = maskUuid;
        this.maskJniId = maskJniId;
        this.dstJniId = dstJniId;
        this.featherRadius = featherRadius;
    }

    public void resetMask(String maskUuid, int maskType, int maskJniId ,int maskOrder, int dstJniId, float featerRadius) {
        this.maskJniId = maskJniId;
        this.maskType = maskType;
        this.maskUuid = maskUuid;
        this.maskOrder = maskOrder;
        this.dstJniId = dstJniId;
        this.featherRadius = featerRadius;
    }

}
