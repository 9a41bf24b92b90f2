/*
 * Static helpers that move, rotate, scale and retime scene elements, interpolate point key frames,
 * and answer questions about where an element sits among its groups. Transform edits go to the
 * element's key frames when it has some, and otherwise to an extra transform object created on
 * first use. Most ancestry queries climb parent groups through getParentGroup or
 * runtimeInfo().relateGroupEle and stop at the group whose uuid Time3dManager reports as currently
 * shown, so their results change when that shown group changes. When Time3DConfig.TIME_GROUP_MIXED
 * is on, the timing helpers turn an element's local showInPoint and showOutPoint into times on the
 * top timeline by adding up offsets from its parent groups.
 */
package com.valtara.time3d.util;

import android.text.TextUtils;

import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.PointData;
import com.valtara.time3d.bean.key.KeyFrameBase;
import com.valtara.time3d.bean.key.KeyFrameLocate;
import com.valtara.time3d.bean.key.KeyFramePoints;
import com.valtara.time3d.bean.key.KeyFrameRotate;
import com.valtara.time3d.bean.key.KeyFrameScale;

import java.util.List;

public class ElementUtil {
    /**
     * Shifts every location key frame by the same offset, so the motion path keeps its shape. With
     * no location frames the offset builds up in extraLocate instead.
     */
    public static void addElementMoveDistance(BaseElement element, float distanceX, float distanceY, float distanceZ) {
        if (isNotEmpty(element.keyFrameLocateList)) {
            final int size = element.keyFrameLocateList.size();
            for (int i = 0; i < size; i++) {
                KeyFrameLocate locate = element.keyFrameLocateList.get(i);
                locate.x += distanceX;
                locate.y += distanceY;
                locate.z += distanceZ;
            }
        } else {
            if (element.extraLocate == null) {
                // Created only on first use; later calls keep adding to the same object, so
                // offsets accumulate across calls.
                element.extraLocate = new KeyFrameLocate(0.0f);
            }
            element.extraLocate.x += distanceX;
            element.extraLocate.y += distanceY;
            element.extraLocate.z += distanceZ;
        }
    }

    /**
     * KeyFrameUtil retimes the frames first. Both the in point and the out point then move by the
     * same timeS, so the visible span keeps its length; a negative timeS moves the element
     * earlier.
     */
    public static void addElementOffsetTimeS(BaseElement element, float timeS) {
        // 改变关键帧时间戳
        KeyFrameUtil.changeKeyFrameTime(element, timeS);

        element.setShowInPoint(element.getShowInPoint() + timeS);
        element.setShowOutPoint(element.getShowOutPoint() + timeS);
    }

    /**
     * Unlike the move, this changes only the single rotation frame that
     * KeyFrameUtil.getAutoCreateKeyFrame returns for type 3, and it adds the degrees to that
     * frame. If that call returns null, nothing changes. With no rotation frames the degrees build
     * up in extraRotate.
     */
    public static void addElementRotate(BaseElement element, float xDegree, float yDegree, float zDegree) {
        if (isNotEmpty(element.keyFrameRotateList)) {
            // 有关键帧才进行处理,如果没有，则设置额外旋转
            KeyFrameRotate rotateStart = (KeyFrameRotate) KeyFrameUtil.getAutoCreateKeyFrame(element, 3, null);
            if (rotateStart != null) {
                rotateStart.xDegree += xDegree;
                rotateStart.yDegree += yDegree;
                rotateStart.zDegree += zDegree;
            }
        } else {
            if (element.extraRotate == null) {
                element.extraRotate = new KeyFrameRotate(0.0f);
            }
            element.extraRotate.xDegree += xDegree;
            element.extraRotate.yDegree += yDegree;
            element.extraRotate.zDegree += zDegree;
        }
    }

    /**
     * Scales thickness, width and height by multiplication, on every scale key frame or on
     * extraScale when there are none. A scale of 2 turns a 10 by 20 frame into 20 by 40. A scale
     * of 0 collapses the size, and later calls cannot bring it back.
     */
    public static void addElementScaleW_H(BaseElement element, float scale) {
        if (isNotEmpty(element.keyFrameScaleList)) {
            final int size = element.keyFrameScaleList.size();
            for (int i = 0; i < size; i++) {
                KeyFrameScale scaleFrame = element.keyFrameScaleList.get(i);
                scaleFrame.thick *= scale;
                scaleFrame.width *= scale;
                scaleFrame.height *= scale;
            }
        } else {
            if (element.extraScale == null) {
                element.extraScale = new KeyFrameScale(0.0f);
            }
            element.extraScale.thick *= scale;
            element.extraScale.width *= scale;
            element.extraScale.height *= scale;
        }
    }

    /**
     * Gives the later of the element's own absolute start and the latest absolute start among its
     * ancestor groups. For example, an element that starts at 3 inside a group that starts at 5
     * gets 5. With mixing off, the local showInPoint is returned unchanged.
     */
    public static float calEleRealStartTimes(BaseElement element) {
        if (!Time3DConfig.TIME_GROUP_MIXED) {
            return element.showInPoint;
        } else {
            return Math.max(calTopGroupStarTimes(element), calParentGroupsMaxStarttimes(element));
        }
    }

    /**
     * A group's absolute end is its absolute start plus its own duration (showOutPoint minus
     * showInPoint). The result is the earliest such end along the ancestor chain. The recursion
     * stops at a group with no relateGroupUuid, at a group that lies directly in the shown group,
     * or at one whose parent is not found.
     */
    private static float calParentGroupMinEndTime(GroupElement parentGroupEle) {
        float minEndtimes = calTopGroupStarTimes(parentGroupEle) + parentGroupEle.showOutPoint - parentGroupEle.showInPoint;
        if (!TextUtils.isEmpty(parentGroupEle.relateGroupUuid)) {
            if (parentGroupEle.relateGroupUuid.equals(Time3dManager.getInstance().getCurShowGroupUuid())) {
                return minEndtimes;
            } else {
                GroupElement parentGroupEle1 = parentGroupEle.getParentGroup();
                if (parentGroupEle1 != null) {
                    return Math.min(minEndtimes, calParentGroupMinEndTime(parentGroupEle1));
                }
            }
        }
        return minEndtimes;
    }

    /**
     * Gives the latest absolute start among the element's ancestor groups below the shown group.
     * It returns 0 when the element has no group, sits directly in the shown group, or its parent
     * cannot be found, so 0 acts as no constraint in the Math.max of calEleRealStartTimes.
     */
    private static float calParentGroupsMaxStarttimes(BaseElement element) {
        if (!TextUtils.isEmpty(element.relateGroupUuid)) {
            if (element.relateGroupUuid.equals(Time3dManager.getInstance().getCurShowGroupUuid())) {
                return 0.0f;
            } else {
                GroupElement parentGroupEle = element.getParentGroup();
                if (parentGroupEle == null) {
                    return 0.0f;
                }
                return Math.max(calTopGroupStarTimes(parentGroupEle), calParentGroupsMaxStarttimes(parentGroupEle));
            }
        }
        return 0.0f;
    }

    /**
     * Gives the element's absolute end, cut short by the earliest-ending ancestor. Example: an
     * element with in 1 and out 4 and an absolute start of 6 ends at 9 on its own; if its parent
     * group ends at 8, the result is 8. If the element names a group but getParentGroup returns
     * null, the raw showOutPoint is returned.
     */
    public static float calTopGroupEndTimes(BaseElement element) {
        if (!Time3DConfig.TIME_GROUP_MIXED) {
            return element.showOutPoint;
        } else {
            if (!TextUtils.isEmpty(element.relateGroupUuid)) {
                GroupElement parentGroupEle = element.getParentGroup();
                float minEndtimes = calTopGroupStarTimes(element) + element.showOutPoint - element.showInPoint;
                if (element.relateGroupUuid.equals(Time3dManager.getInstance().getCurShowGroupUuid())) {
                    return minEndtimes;
                } else {
                    if (parentGroupEle != null) {
                        return Math.min(minEndtimes, calParentGroupMinEndTime(parentGroupEle));
                    }
                }
            }
            return element.showOutPoint;
        }
    }

    /**
     * Converts the local in point to the top timeline. At each level it adds the parent's absolute
     * start and subtracts that parent's showInSubOffsetTimeS, recursing until it reaches the shown
     * group or a missing parent. Example: an element with in 1, whose parent has in 4, a sub
     * offset of 2 and no group of its own, gives 1 + 4 - 2 = 3.
     */
    public static float calTopGroupStarTimes(BaseElement element) {
        if (!Time3DConfig.TIME_GROUP_MIXED) {
            return element.showInPoint;
        } else {
            if (!TextUtils.isEmpty(element.relateGroupUuid)) {
                GroupElement parentGroupEle = element.getParentGroup();
                if (parentGroupEle == null) {
                    return element.showInPoint;
                }
                if (element.relateGroupUuid.equals(Time3dManager.getInstance().getCurShowGroupUuid())) {
                    return element.showInPoint;
                } else {
                    return element.showInPoint + calTopGroupStarTimes(parentGroupEle) - parentGroupEle.showInSubOffsetTimeS;
                }
            } else {
                // Side effect: an element with no group uuid also has its cached runtime group
                // link cleared, so this getter keeps relateGroupEle in line with relateGroupUuid.
                element.runtimeInfo().relateGroupEle = null;
            }
            return element.showInPoint;
        }
    }


    /**
     * Interpolates linearly between two point frames at percent, where 0 gives prePoints and 1
     * gives nextPoints. Points are paired by index, so nextPoints must hold at least as many
     * points as prePoints, or get throws IndexOutOfBoundsException. Example: gl_x values of 2 and
     * 6 at 0.25 give 3.
     */
    public static KeyFramePoints caluateAvgKeyFrame(KeyFramePoints prePoints, KeyFramePoints nextPoints, float percent) {
        KeyFramePoints newFrame = new KeyFramePoints(0.0f);
        for (int i = 0; i < prePoints.points.size(); i++) {
            PointData preData = prePoints.points.get(i);
            PointData nextData = nextPoints.points.get(i);
            PointData newPoint = new PointData(0.0f, 0.0f);
            newPoint.gl_x = preData.gl_x + (nextData.gl_x - preData.gl_x) * percent;
            newPoint.gl_y = preData.gl_y + (nextData.gl_y - preData.gl_y) * percent;

            // 计算左右手柄
            if ((preData.gl_ctl_left != null && preData.isLeftCorner)
                    || (nextData.gl_ctl_left != null && nextData.isLeftCorner)) {
                // A left handle is produced when either side has a corner handle there. The side
                // without one contributes its anchor point, so the handle grows out of or shrinks
                // into the point, and the result is always marked as a corner.
                float ctlLeftStartx;
                float ctlLeftStarty;
                if (preData.gl_ctl_left != null && preData.isLeftCorner) {
                    ctlLeftStartx = preData.gl_ctl_left[0];
                    ctlLeftStarty = preData.gl_ctl_left[1];
                } else {
                    ctlLeftStartx = preData.gl_x;
                    ctlLeftStarty = preData.gl_y;
                }
                float ctlLeftEndx;
                float ctlLeftEndy;
                if (nextData.gl_ctl_left != null && nextData.isLeftCorner) {
                    ctlLeftEndx = nextData.gl_ctl_left[0];
                    ctlLeftEndy = nextData.gl_ctl_left[1];
                } else {
                    ctlLeftEndx = nextData.gl_x;
                    ctlLeftEndy = nextData.gl_y;
                }
                newPoint.gl_ctl_left = new float[2];
                newPoint.gl_ctl_left[0] = ctlLeftStartx + (ctlLeftEndx - ctlLeftStartx) * percent;
                newPoint.gl_ctl_left[1] = ctlLeftStarty + (ctlLeftEndy - ctlLeftStarty) * percent;
                newPoint.isLeftCorner = true;
            }
            // Right handles follow the same rule as the left ones, using gl_ctl_right and
            // isRightCorner.
            if ((preData.gl_ctl_right != null && preData.isRightCorner)
                    || (nextData.gl_ctl_right != null && nextData.isRightCorner)) {
                float ctlRightStartx;
                float ctlRightStarty;
                if (preData.gl_ctl_right != null && preData.isRightCorner) {
                    ctlRightStartx = preData.gl_ctl_right[0];
                    ctlRightStarty = preData.gl_ctl_right[1];
                } else {
                    ctlRightStartx = preData.gl_x;
                    ctlRightStarty = preData.gl_y;
                }
                float ctlRightEndx;
                float ctlRightEndy;
                if (nextData.gl_ctl_right != null && nextData.isRightCorner) {
                    ctlRightEndx = nextData.gl_ctl_right[0];
                    ctlRightEndy = nextData.gl_ctl_right[1];
                } else {
                    ctlRightEndx = nextData.gl_x;
                    ctlRightEndy = nextData.gl_y;
                }
                newPoint.gl_ctl_right = new float[2];
                newPoint.gl_ctl_right[0] = ctlRightStartx + (ctlRightEndx - ctlRightStartx) * percent;
                newPoint.gl_ctl_right[1] = ctlRightStarty + (ctlRightEndy - ctlRightStarty) * percent;
                newPoint.isRightCorner = true;
            }
            newFrame.points.add(newPoint);

        }
        return newFrame;

    }

    /**
     * Returns true only while the element is being drawn in GL and sits directly in the shown
     * group, or, when no group is shown, in no group at all. Elements nested deeper inside the
     * shown group return false.
     */
    public static boolean checkEleIsVisiableInFront(BaseElement ele) {
        // 是否在显示范围内
        if (ele.runtimeInfo().isDrawingInGL) {
            // 是否是同一个组内的
            if (!TextUtils.isEmpty(Time3dManager.getInstance().getCurShowGroupUuid())) {
                return Time3dManager.getInstance().getCurShowGroupUuid().equals(ele.relateGroupUuid);
            } else {
                return TextUtils.isEmpty(ele.relateGroupUuid);
            }
        }
        return false;
    }

    /**
     * The cast is unchecked, so asking for the wrong subtype fails with ClassCastException where
     * the caller assigns the result, not inside this method.
     */
    public static <T extends BaseElement> T getElement(String eleUuid) {
        BaseElement element = Time3dManager.getInstance().getElementByUuid(eleUuid);
        if (element != null) {
            return (T) element;
        }
        return null;
    }

    /**
     * Works like the string overload, but resolves the integer id through getElementByJniUuid.
     */
    public static <T extends BaseElement> T getElement(int eleUuid) {
        BaseElement element = Time3dManager.getInstance().getElementByJniUuid(eleUuid);
        if (element != null) {
            return (T) element;
        }
        return null;
    }

    /**
     * Gives the gap between the element's absolute start and its local start. In the earlier
     * example (local 1, absolute 3) it is 2. It is 0 when mixing is off.
     */
    public static float getKeyFrameOffsetTimeS(BaseElement element) {
        if (Time3DConfig.TIME_GROUP_MIXED) {
            return calTopGroupStarTimes(element) - element.showInPoint;
        } else {
            return 0.f;
        }
    }

    /**
     * Returns frame i when its inTimeS is at or before timeS and frame i+1's inTimeS is after it,
     * which assumes the list is sorted by inTimeS in ascending order. Example: with frames at 0, 2
     * and 5, a timeS of 3 returns the frame at 2, while a timeS of 5 or -1 returns null. A list
     * with fewer than two frames always gives null.
     */
    public static <T extends KeyFrameBase> T getPreNearKeyFrame(
            BaseElement ele,
            int type,
            float timeS,
            String extraInfo) {

        if (ele != null) {
            List<? extends KeyFrameBase> keyFrameList = KeyFrameUtil.getKeyFrameList(ele, type, extraInfo);
            if (keyFrameList != null) {
                final int size = keyFrameList.size();
                for (int i = 0; i < size - 1; i++) {
                    if (keyFrameList.get(i).inTimeS <= timeS && keyFrameList.get(i + 1).inTimeS > timeS) {
                        return (T) (keyFrameList.get(i));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first frame in list order whose inTimeS lies within
     * Time3DConfig.KEY_FRAME_MIN_TIME of timeS. It returns null when no frame is that close or the
     * list is null.
     */
    public static <T extends IKeyFrameParam> T getSelKeyFrame(BaseElement ele, int type, float timeS, String extraInfo) {
        T findTarget = null;
        List<T> keyFrameList = KeyFrameUtil.getKeyFrameList(ele, type, extraInfo);
        if (keyFrameList == null) return null;
        for (T keyFrame : keyFrameList) {
            if (Math.abs(keyFrame.getInTimeS() - timeS) <= Time3DConfig.KEY_FRAME_MIN_TIME) {
                findTarget = keyFrame;
                break;
            }
        }
        return findTarget;
    }

    /**
     * 获取顶层开启描边的group元素
     */
    public static GroupElement getTopGroupEleHasBorder(BaseElement element) {
        // Returns null when the direct parent is the shown group or there is no parent. Otherwise
        // the parent is replaced by whatever getTopGroupEleHasColor finds above it, and the result
        // is kept only if its borderSwitch is on.
        GroupElement parentGroup = element.getParentGroup();
        if (parentGroup != null && parentGroup.uuid.equals(Time3dManager.getInstance().getCurShowGroupUuid())) {
            return null;
        } else if (parentGroup != null) {
            GroupElement topGroupEleHasColor = getTopGroupEleHasColor(parentGroup);
            if (topGroupEleHasColor != null) {
                parentGroup = topGroupEleHasColor;
            }
            if (!parentGroup.borderSwitch) {
                parentGroup = null;
            }
        }
        return parentGroup;
    }

    /**
     * The recursion asks the levels above first, so the outermost qualifying ancestor wins. The
     * direct parent is returned only when nothing above it qualifies and its own solidColorType is
     * nonzero. Groups at or above the shown group are never returned.
     */
    public static GroupElement getTopGroupEleHasColor(BaseElement element) {
        GroupElement parentGroup = element.getParentGroup();
        if (parentGroup != null && parentGroup.uuid.equals(Time3dManager.getInstance().getCurShowGroupUuid())) {
            return null;
        } else if (parentGroup != null) {
            GroupElement topGroupEleHasColor = getTopGroupEleHasColor(parentGroup);
            if (topGroupEleHasColor != null) {
                parentGroup = topGroupEleHasColor;
            }
            if (parentGroup.solidColorType == 0) {
                parentGroup = null;
            }
        }
        return parentGroup;
    }

    /**
     * Uses the same climb as the border lookup, but keeps the result only when its shadowSwitch is
     * on.
     */
    public static GroupElement getTopGroupEleHasShadow(BaseElement element) {
        GroupElement parentGroup = element.getParentGroup();
        if (parentGroup != null && parentGroup.uuid.equals(Time3dManager.getInstance().getCurShowGroupUuid())) {
            return null;
        } else if (parentGroup != null) {
            GroupElement topGroupEleHasColor = getTopGroupEleHasColor(parentGroup);
            if (topGroupEleHasColor != null) {
                parentGroup = topGroupEleHasColor;
            }
            if (!parentGroup.shadowSwitch) {
                parentGroup = null;
            }
        }
        return parentGroup;
    }

    /**
     * Gives the outermost ancestor group below the shown group. It is null when the element has no
     * group uuid, lies directly in the shown group, or names a parent that getParentGroup cannot
     * find.
     */
    public static GroupElement getTopestGroup(BaseElement element) {
        GroupElement group = null;
        if (!TextUtils.isEmpty(element.relateGroupUuid) && !element.relateGroupUuid.equals(Time3dManager.getInstance().getCurShowGroupUuid())) {
            group = element.getParentGroup();
            if (group != null) {
                GroupElement topestGroup = getTopestGroup(group);
                if (topestGroup != null) {
                    group = topestGroup;
                }
            }
        }
        return group;
    }

    /**
     * True when the element carries mask info itself, or when any ancestor reached through
     * runtimeInfo().relateGroupEle has a nonzero maskType.
     */
    public static boolean isEleHasMaskRelation(BaseElement element) {
        if (CollectionUtils.isNotEmpty(element.runtimeInfo().maskInfoList)) {
            return true;
        } else {
            return isParentGroupHasMask(element);
        }
    }

    /**
     * Point editing needs a nonzero maskType and a first sorted sub element of type 109. The
     * do/while(false) block lets break skip the remaining checks.
     */
    public static boolean isGroupCanEditPoint(GroupElement ele) {
        boolean canEdit = true;
        BaseElement subEle = null;
        do {
            if (ele.maskType == 0) {
                canEdit = false;
                break;
            }
            if (CollectionUtils.isNotEmpty(ele.subElementList)) {
                subEle = ele.getSortGroupEle(0);
                if (subEle.elementType != 109) {
                    canEdit = false;
                }
            } else {
                canEdit = false;
            }
        } while (false);
        // This query also changes runtime state. On failure it resets the edit target and
        // eidtPointMode; on success it stores the first sub element as editPointEle.
        if (!canEdit) {
            // 都应该清空编辑信息
            ele.runtimeInfo().editPointEle = null;
            ele.runtimeInfo().eidtPointMode = 0;
        } else {
            ele.runtimeInfo().editPointEle = subEle;
        }
        return canEdit;
    }

    public static boolean isHasSetBorder(BaseElement element) {
        // A border counts only when it is switched on and wider than 0; a switched-on border of
        // width 0 returns false.
        return element.borderSwitch && element.borderWidth > 0f;
    }

    public static boolean isMaskGroupEditingPointMode(BaseElement element) {
        if (element == null) {
            return false;
        }
        // The order of the && checks matters. isGroupCanEditPoint runs before editPointEle is read
        // and refreshes it first, and the cast to GroupElement is reached only for type 105.
        return element.elementType == 105
                && isGroupCanEditPoint((GroupElement) element)
                && element.runtimeInfo().eidtPointMode == 1
                && element.runtimeInfo().editPointEle != null
                && element.runtimeInfo().editPointEle.runtimeInfo().penEditPointMode == 3;
    }

    /**
     * Null and empty lists both return false.
     */
    public static boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    /**
     * Walks up through runtimeInfo().relateGroupEle. Unlike the uuid-based walks, it does not stop
     * at the shown group.
     */
    public static boolean isParentGroupHasMask(BaseElement element) {
        if (element.runtimeInfo().relateGroupEle == null) {
            return false;
        } else {
            if (element.runtimeInfo().relateGroupEle.maskType != 0) {
                return true;
            }
            return isParentGroupHasMask(element.runtimeInfo().relateGroupEle);
        }
    }

    /**
     * With no cached group link the element counts as visible. While a group is shown, an element
     * without a group uuid counts as hidden, and the others go to the uuid-chain check. With no
     * shown group, every cached ancestor's isVisiable must be true.
     */
    public static boolean isParentGroupVisiable(BaseElement element) {
        if (element.runtimeInfo().relateGroupEle == null) {
            return true;
        } else {
            // 第一种是在编辑
            if (!TextUtils.isEmpty(Time3dManager.getInstance().getCurShowGroupUuid())) {
                if (!TextUtils.isEmpty(element.relateGroupUuid)) {
                    return isParentGroupVisiable_stpe2(element, Time3dManager.getInstance().getCurShowGroupUuid());
                } else {
                    return false;
                }
            } else {
                if (!element.runtimeInfo().relateGroupEle.isVisiable) {
                    return false;
                } else {
                    return isParentGroupVisiable(element.runtimeInfo().relateGroupEle);
                }
            }
        }
    }

    /**
     * Climbs getParentGroup and returns false at the first hidden ancestor. It returns true on
     * reaching an element that sits directly in topShowGroupUuid or when it runs out of parents.
     * The shown group's own isVisiable is never read.
     */
    public static boolean isParentGroupVisiable_stpe2(BaseElement element, String topShowGroupUuid) {
        if (topShowGroupUuid.equals(element.relateGroupUuid)) {
            if (element.getParentGroup() != null) {
                return true;
            }
        } else {
            if (element.getParentGroup() != null) {
                if (!element.getParentGroup().isVisiable) {
                    return false;
                } else {
                    return isParentGroupVisiable_stpe2(element.getParentGroup(), topShowGroupUuid);
                }
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Walks up from the group with this uuid through relateGroupUuid lookups. It returns false as
     * soon as one group in the chain has a nonzero maskType, and true when the uuid is empty or
     * matches no element.
     */
    public static boolean isSubGroupSupportMask(String groupUuid) {
        if (!TextUtils.isEmpty(groupUuid)) {
            GroupElement element = getElement(groupUuid);
            if (element != null) {
                if(element.maskType != 0){
                    return  false;
                }else{
                    return isSubGroupSupportMask(element.relateGroupUuid);
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns true for an empty list. It returns false at the first element that is 3D, or that is
     * a type 105 element with a nonzero maskType.
     */
    public static boolean isSupportAddMask(List<BaseElement> mafAddList) {
        final int size = mafAddList.size();
        boolean isAllSupport = true;
        for (int i = 0; i < size; i++) {
            BaseElement element = mafAddList.get(i);
            if (element.elementType == 105) {
                GroupElement groupElement = (GroupElement) element;
                if (groupElement.maskType != 0) {
                    isAllSupport = false;
                    break;
                }
            }

            if (element.is3D()) {
                isAllSupport = false;
                break;
            }
        }

        return isAllSupport;
    }

    /**
     * This and the isSupport checks below compare elementType against fixed lists of type codes;
     * any code not listed gets the opposite answer.
     */
    public static boolean isSupportBorder(BaseElement element) {
        if (element.elementType == 100
                || element.elementType == 104
                || element.elementType == 108
                || element.elementType == 106
                || element.elementType == 109
        ) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isSupportEditColor(BaseElement element) {
        if (element.elementType == 104
                || element.elementType == 109
                || element.elementType == 105
                || element.elementType == 108
                || element.elementType == 103
        ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSupportEditName(BaseElement element) {
        if (element.elementType == 104
                || element.elementType == 109
                || element.elementType == 105
                || element.elementType == 103
        ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSupportGradual(BaseElement element) {
        if (element.elementType == 109) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isSupportShadowColor(BaseElement element) {
        if (element.elementType == 100
                || element.elementType == 104
                || element.elementType == 108
                || element.elementType == 101) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSupportSticker(BaseElement element) {
        boolean retVal = true;
        if (element.elementType == 105 ||
                element.elementType == 109) {
            retVal = false;
        }
        return retVal;
    }

    public static boolean isSupportThick(BaseElement element) {
        if (element.elementType == 105) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Picks its target the same way as addElementRotate, but assigns the degrees instead of adding
     * them, so repeating a call with the same values changes nothing.
     */
    public static void setElementRotate(BaseElement element, float xDegree, float yDegree, float zDegree) {
        if (isNotEmpty(element.keyFrameRotateList)) {
            // 有关键帧才进行处理,如果没有，则设置额外旋转
            KeyFrameRotate rotateStart = (KeyFrameRotate) KeyFrameUtil.getAutoCreateKeyFrame(element, 3, null);
            if (rotateStart != null) {
                rotateStart.xDegree = xDegree;
                rotateStart.yDegree = yDegree;
                rotateStart.zDegree = zDegree;

            }
        } else {
            if (element.extraRotate == null) {
                element.extraRotate = new KeyFrameRotate(0.0f);
            }
            element.extraRotate.xDegree = xDegree;
            element.extraRotate.yDegree = yDegree;
            element.extraRotate.zDegree = zDegree;
        }
    }

    /**
     * endX_GL and endY_GL are added as deltas, not assigned. Both handles move with the anchor, so
     * the curve around the point keeps its shape.
     */
    public static void updatePointGLLocate(PointData pointData, float endX_GL, float endY_GL) {
        pointData.gl_x += endX_GL;
        pointData.gl_y += endY_GL;
        if (pointData.gl_ctl_left != null) {
            pointData.gl_ctl_left[0] += endX_GL;
            pointData.gl_ctl_left[1] += endY_GL;
        }
        if (pointData.gl_ctl_right != null) {
            pointData.gl_ctl_right[0] += endX_GL;
            pointData.gl_ctl_right[1] += endY_GL;
        }
    }

    /**
     * Applies the same translation to the view-space fields x, y, ctl_left and ctl_right, and
     * leaves the GL fields unchanged.
     */
    public static void updatePointViewLocate(PointData pointData, float endX_GL, float endY_GL) {
        pointData.x += endX_GL;
        pointData.y += endY_GL;
        if (pointData.ctl_left != null) {
            pointData.ctl_left[0] += endX_GL;
            pointData.ctl_left[1] += endY_GL;
        }
        if (pointData.ctl_right != null) {
            pointData.ctl_right[0] += endX_GL;
            pointData.ctl_right[1] += endY_GL;
        }
    }
}
