/*
 * Evaluates, adds, removes and retimes the key frames that animate an element's properties. An int
 * type picks the property: getKeyFrameList maps each type to a list on the element, on a
 * ShapeElement, on a PenElement or on a cut-path effect, and can create that list when it is
 * missing. The getters sample one property at a time. Before the first key they hold the first
 * key's value, after the last key they hold the last key's value, and between two keys they blend
 * the values. With no keys they fall back to the element's static value. addKeyFrame samples the
 * property at Time3dManager's current time and inserts the result in time order. removeKeyFrame
 * deletes a key and, once a list empties, copies the removed value back into the matching static
 * field, which the getters then return.
 */
package com.valtara.time3d.util;

import android.text.TextUtils;

import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.bean.effect.EffectCutPath;
import com.valtara.time3d.bean.key.KeyBorderThick;
import com.valtara.time3d.bean.key.KeyCornerRadius;
import com.valtara.time3d.bean.key.KeyCutEnd;
import com.valtara.time3d.bean.key.KeyCutStart;
import com.valtara.time3d.bean.key.KeyFeatherRadius;
import com.valtara.time3d.bean.key.KeyFrameAlpha;
import com.valtara.time3d.bean.key.KeyFrameCenter;
import com.valtara.time3d.bean.key.KeyFrameLocate;
import com.valtara.time3d.bean.key.KeyFramePoints;
import com.valtara.time3d.bean.key.KeyFrameRotate;
import com.valtara.time3d.bean.key.KeyFrameScale;
import com.valtara.time3d.bean.key.KeyInnerRingSize;
import com.valtara.time3d.bean.key.KeyOuterRingSize;
import com.valtara.time3d.bean.key.KeySideNums;
import com.valtara.time3d.bean.key.KeyThick;
import com.valtara.time3d.event.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no state of its own; every read and write goes to the element,
 * effect or list passed in.
 */
public class KeyFrameUtil {

    /**
     * Adds a key for the given type at the player's current time, valued at what the property
     * evaluates to there, so adding the key does not change what is shown at that moment. A null
     * element returns at once. So does a type that has no list for this element, such as type 8 on
     * an element whose elementType is not 104, or type 13 with no matching effect. The list is
     * fetched with create set, so the first key of a property brings its list into being.
     */
    public static void addKeyFrame(BaseElement element, int type, String effectUUID) {
        if (element == null) {
            return;
        }
        // The list lookup has to come before getKeyFrameValue. For types 8 to 12 the value getters
        // cast to ShapeElement, and getKeyFrameList returns null for those types unless
        // elementType is 104. Returning here on null keeps those casts from running on other
        // elements.
        List list = getKeyFrameList(element, type, true, effectUUID);
        if (list == null) {
            return;
        }
        float timeS = Time3dManager.getInstance().getCurTimeS();
        // getKeyFrameValue has no case for type 5, so for pen points it returns null: nothing is
        // inserted and no event is posted.
        IKeyFrameParam keyValue = getKeyFrameValue(element, type, timeS, effectUUID);
        IKeyFrameParam keyFrameParam = keyValue;
        if (keyValue != null) {
            // Only locate (0) and scale (2) raise a change flag on the runtime info; the other
            // types insert without touching it.
            if (type == 0) {
                element.runtimeInfo().isLocateChange = true;
            } else if (type == 2) {
                element.runtimeInfo().isScaleChange = true;
            }
            list.size();
            // insert before the first key frame that starts later, keeping the list in time order
            int found = -1;
            int index = 0;
            if (list.size() > 0) {
                int size = list.size();
                // With keys at 1.0, 2.0 and 3.0 and timeS 2.0, the first key strictly later is
                // index 2, so the new key lands between 2.0 and 3.0. A tie therefore goes after
                // existing keys that share its time.
                for (int j = 0; j < size; j++) {
                    if (timeS < ((IKeyFrameParam) list.get(j)).getInTimeS()) {
                        found = j;
                        break;
                    }
                }
                index = found;
                // When no key is later, found stays -1 and the key is appended at the end; an
                // empty list skips the loop and inserts at index 0.
                if (index == -1) {
                    index = list.size();
                }
            }
            list.add(index, keyFrameParam);
        }
        // Event code 21046 is posted only when a key was actually built and inserted.
        if (keyFrameParam != null) {
            EventBusUtil.post(new CodeEvent(21046));
        }
    }

    /**
     * Shifts every key of the element by place seconds; for example, place -0.5 moves a key at 2.0
     * to 1.5. It covers the lists every element has, the pen points when elementType is 109, the
     * five shape lists when it is 104, and the cut start and end lists of effects whose effectType
     * is 1. All keys in a list move by the same amount, so the time order that addKeyFrame keeps
     * is preserved.
     */
    public static void changeKeyFrameTime(BaseElement element, float place) {
        changeTime(element.keyFrameAlphaList, place);
        changeTime(element.keyFrameCenterList, place);
        changeTime(element.keyFrameLocateList, place);
        changeTime(element.keyFrameRotateList, place);
        changeTime(element.keyFrameScaleList, place);
        changeTime(element.keyFeatherRList, place);
        changeTime(element.keyThickList, place);
        int elementType = element.elementType;
        // The casts rely on elementType: 109 is read as a PenElement and 104 as a ShapeElement,
        // the same pairing getKeyFrameList uses.
        if (elementType == 109) {
            changeTime(((PenElement) element).keyFramePoints, place);
        } else if (elementType == 104) {
            ShapeElement shapeElement = (ShapeElement) element;
            changeTime(shapeElement.keySideNumsList, place);
            changeTime(shapeElement.keyInnerRingSizeList, place);
            changeTime(shapeElement.keyOuterRingSizeList, place);
            changeTime(shapeElement.keyBorderThickList, place);
            changeTime(shapeElement.keyCornerRadiusList, place);
        }
        List<EffectBase> effectList = element.effectList;
        if (CollectionUtils.isNotEmpty(effectList)) {
            for (EffectBase effectBase : effectList) {
                if (effectBase.effectType == 1) {
                    EffectCutPath effectCutPath = (EffectCutPath) effectBase;
                    changeTime(effectCutPath.keyCutStartList, place);
                    changeTime(effectCutPath.keyCutEndList, place);
                }
            }
        }
    }

    /**
     * Adds place to each key's inTimeS in place, on the shared objects; null and empty lists are
     * left alone.
     */
    private static <T extends IKeyFrameParam> void changeTime(List<T> list, float place) {
        if (CollectionUtils.isNotEmpty(list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                T param = list.get(i);
                param.setInTimeS(param.getInTimeS() + place);
            }
        }
    }

    /**
     * Returns the key that sits at the current time for this type, creating one only when the list
     * already holds at least one key. A null or empty list makes it return null without adding
     * anything, so the first key of a property must come from addKeyFrame directly.
     */
    public static <T extends IKeyFrameParam> T getAutoCreateKeyFrame(BaseElement baseElement, int type, String effectUUID) {
        if (baseElement == null) {
            return null;
        }
        List<T> keyFrameList = getKeyFrameList(baseElement, type, effectUUID);
        T param = null;
        if (CollectionUtils.isNotEmpty(keyFrameList)) {
            // getSelectKeyFrame asks ElementUtil.getSelKeyFrame for the key at the current time.
            // If none is found, a key is inserted there and the second lookup is meant to pick it
            // up.
            param = getSelectKeyFrame(baseElement, type, effectUUID);
            if (param == null) {
                addKeyFrame(baseElement, type, effectUUID);
                param = getSelectKeyFrame(baseElement, type, effectUUID);
            }
        }
        return param;
    }

    /**
     * Finds the effect on this element whose uuid equals effectUUID and returns the first match. A
     * null or empty id, an empty effect list or no match all give null.
     */
    public static EffectBase getEffectBean(BaseElement baseElement, String effectUUID) {
        if (TextUtils.isEmpty(effectUUID)) {
            return null;
        }
        List<EffectBase> effectList = baseElement.effectList;
        if (CollectionUtils.isNotEmpty(effectList)) {
            for (EffectBase effectBase : effectList) {
                if (effectBase.uuid.equals(effectUUID)) {
                    return effectBase;
                }
            }
        }
        return null;
    }

    /**
     * Runs the same uuid search as getEffectBean but returns that effect's key list for type 13 or
     * 14. The loop does not break, so if several effects share the id the last one's list is
     * returned. A null or empty id, or no match, gives null.
     */
    public static List getEffectKeyFrameList(BaseElement element, int type, boolean create, String effectUUID) {
        if (TextUtils.isEmpty(effectUUID)) {
            return null;
        }
        List keys = null;
        if (CollectionUtils.isNotEmpty(element.effectList)) {
            for (EffectBase effectBase : element.effectList) {
                if (effectBase.uuid.equals(effectUUID)) {
                    keys = getEffectKeyList(effectBase, type, create);
                }
            }
        }
        return keys;
    }

    /**
     * Type 13 gives keyCutStartList and type 14 gives keyCutEndList, each only when effectType is
     * 1, the effect the code reads as an EffectCutPath. With create set, a missing list is first
     * replaced by an empty ArrayList. Any other type or effect type returns null.
     */
    public static List getEffectKeyList(EffectBase effectBase, int type, boolean create) {
        if (type != 13) {
            if (type == 14 && effectBase.effectType == 1) {
                if (create) {
                    EffectCutPath effectCutPath = (EffectCutPath) effectBase;
                    if (effectCutPath.keyCutEndList == null) {
                        effectCutPath.keyCutEndList = new ArrayList<>();
                    }
                }
                return ((EffectCutPath) effectBase).keyCutEndList;
            }
        } else if (effectBase.effectType == 1) {
            if (create) {
                EffectCutPath effectCutPath = (EffectCutPath) effectBase;
                if (effectCutPath.keyCutStartList == null) {
                    effectCutPath.keyCutStartList = new ArrayList<>();
                }
            }
            return ((EffectCutPath) effectBase).keyCutStartList;
        }
        return null;
    }

    /**
     * Samples a shape's border thickness at timeS. When description is true, the element's
     * key-frame offset from ElementUtil is subtracted first, so keys are matched on that shifted
     * timeline; when false, timeS is compared as given. The returned key is stamped with the
     * unshifted timeS either way. With no keys, getBorderThick() is used.
     */
    public static KeyBorderThick getKeyBorderThick(ShapeElement shapeElement, float timeS, boolean description) {
        float keyFrameOffsetTimeS = description ? (-ElementUtil.getKeyFrameOffsetTimeS(shapeElement)) + timeS : timeS;
        KeyBorderThick keyBorderThick = new KeyBorderThick(timeS);
        if (shapeElement.keyBorderThickList == null || shapeElement.keyBorderThickList.size() <= 0) {
            keyBorderThick.borderThickness = shapeElement.getBorderThick();
        } else {
            int size = shapeElement.keyBorderThickList.size();
            float value = 1.0f;
            // Walks the keys in list order, which addKeyFrame keeps sorted by time, and stops at
            // the first key at or after the query time. At index 0 that key's value is held, so
            // earlier times clamp to the first key. Later indexes blend with the previous key. If
            // every key is earlier, the last index supplies its own value. A non-empty list always
            // breaks out, so the starting 1.0 never reaches the result.
            for (int i = 0; i < size; i++) {
                KeyBorderThick current = shapeElement.keyBorderThickList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        value = current.borderThickness;
                    } else {
                        KeyBorderThick previous = shapeElement.keyBorderThickList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        // Reaching index i means the query is later than every earlier key,
                        // previous included, and not later than current. So current.inTimeS is
                        // strictly greater than previous.inTimeS: the divisor is positive and the
                        // fraction lies in (0, 1]. The previous key's getInterplatorValue shapes
                        // that fraction. Example: keys 1.0s=10 and 3.0s=30 queried at 2.0 give
                        // fraction 0.5; if the curve returns it unchanged, the value is 10 + 0.5 *
                        // 20 = 20.
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        value = previous.borderThickness + (interplatorValue * (current.borderThickness - previous.borderThickness));
                    }
                    break;
                } else if (i == size - 1) {
                    value = current.borderThickness;
                    break;
                }
            }
            keyBorderThick.borderThickness = value;
        }
        return keyBorderThick;
    }

    /**
     * Samples a shape's corner radius the same way as getKeyBorderThick, with the same description
     * offset rule, falling back to getCornerRadius() when there are no keys.
     */
    public static KeyCornerRadius getKeyCornerRadius(ShapeElement shapeElement, float timeS, boolean description) {
        float keyFrameOffsetTimeS = description ? (-ElementUtil.getKeyFrameOffsetTimeS(shapeElement)) + timeS : timeS;
        KeyCornerRadius keyCornerRadius = new KeyCornerRadius(timeS);
        if (shapeElement.keyCornerRadiusList == null || shapeElement.keyCornerRadiusList.size() <= 0) {
            keyCornerRadius.cornerRadius = shapeElement.getCornerRadius();
        } else {
            int size = shapeElement.keyCornerRadiusList.size();
            float value = 1.0f;
            for (int i = 0; i < size; i++) {
                KeyCornerRadius current = shapeElement.keyCornerRadiusList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        value = current.cornerRadius;
                    } else {
                        KeyCornerRadius previous = shapeElement.keyCornerRadiusList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        value = previous.cornerRadius + (interplatorValue * (current.cornerRadius - previous.cornerRadius));
                    }
                    break;
                } else if (i == size - 1) {
                    value = current.cornerRadius;
                    break;
                }
            }
            keyCornerRadius.cornerRadius = value;
        }
        return keyCornerRadius;
    }

    /**
     * Resolves the effect by uuid and delegates to the EffectCutPath overload. No matching effect
     * passes null, which that overload turns into an end of 0.
     */
    public static KeyCutEnd getKeyCutEnd(BaseElement baseElement, float timeS, boolean description, String effectUUID) {
        return getKeyCutEnd(baseElement, timeS, description, (EffectCutPath) getEffectBean(baseElement, effectUUID));
    }

    /**
     * Resolves the effect by uuid and delegates to the EffectCutPath overload. No matching effect
     * passes null, which that overload turns into a start of 0.
     */
    public static KeyCutStart getKeyCutStart(BaseElement baseElement, float timeS, boolean description, String effectUUID) {
        return getKeyCutStart(baseElement, timeS, description, (EffectCutPath) getEffectBean(baseElement, effectUUID));
    }

    /**
     * Samples opacity at timeS, always on the offset timeline since this getter has no description
     * flag. With no keys, the element's own alpha field is returned in a new key stamped with
     * timeS.
     */
    public static KeyFrameAlpha getKeyFrameAlpha(BaseElement baseElement, float timeS) {
        float keyFrameOffsetTimeS = (-ElementUtil.getKeyFrameOffsetTimeS(baseElement)) + timeS;
        float alpha = baseElement.alpha;
        KeyFrameAlpha keyFrameAlpha = new KeyFrameAlpha(timeS);
        if (baseElement.keyFrameAlphaList == null || baseElement.keyFrameAlphaList.size() <= 0) {
            keyFrameAlpha.alpha = alpha;
        } else {
            int size = baseElement.keyFrameAlphaList.size();
            float value = 1.0f;
            for (int i = 0; i < size; i++) {
                KeyFrameAlpha current = baseElement.keyFrameAlphaList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        // Multiplying by 1.0 leaves current.alpha - alpha, so this reduces to
                        // current.alpha: before the first key the first key's value is held, as in
                        // the other getters.
                        value = alpha + (current.alpha - alpha) * 1.0f;
                    } else {
                        KeyFrameAlpha previous = baseElement.keyFrameAlphaList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        value = previous.alpha + (interplatorValue * (current.alpha - previous.alpha));
                    }
                    break;
                } else if (i == size - 1) {
                    value = current.alpha;
                    break;
                }
            }
            keyFrameAlpha.alpha = value;
        }
        return keyFrameAlpha;
    }

    /**
     * Samples the center at timeS on the offset timeline. With no keys and an extraCenter set, the
     * element's own extraCenter is returned after its inTimeS is overwritten with timeS. A caller
     * that edits or stores the result therefore works on the element's static center; addKeyFrame
     * inserts that same instance as the first key. Without extraCenter, a new
     * KeyFrameCenter(timeS) with its constructor defaults comes back.
     */
    public static KeyFrameCenter getKeyFrameCenter(BaseElement baseElement, float timeS) {
        float keyFrameOffsetTimeS = (-ElementUtil.getKeyFrameOffsetTimeS(baseElement)) + timeS;
        KeyFrameCenter keyFrameCenter = new KeyFrameCenter(timeS);
        if (baseElement.keyFrameCenterList == null || baseElement.keyFrameCenterList.size() <= 0) {
            KeyFrameCenter extraCenter = baseElement.extraCenter;
            if (extraCenter != null) {
                extraCenter.setInTimeS(timeS);
                keyFrameCenter = baseElement.extraCenter;
            }
        } else {
            int size = baseElement.keyFrameCenterList.size();
            float x = 0.0f;
            float y = 0.0f;
            float z = 0.0f;
            for (int i = 0; i < size; i++) {
                KeyFrameCenter current = baseElement.keyFrameCenterList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        x = current.x;
                        y = current.y;
                        z = current.z;
                    } else {
                        KeyFrameCenter previous = baseElement.keyFrameCenterList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        y = (current.y - previous.y) * interplatorValue + previous.y;
                        z = interplatorValue * (current.z - previous.z) + previous.z;
                        // All three axes share one curve fraction, so x, y and z move in step;
                        // keys 0 and 10 on x blend to 5 at fraction 0.5.
                        x = (current.x - previous.x) * interplatorValue + previous.x;
                    }
                    break;
                } else if (i == size - 1) {
                    x = current.x;
                    y = current.y;
                    z = current.z;
                    break;
                }
            }
            keyFrameCenter.x = x;
            keyFrameCenter.y = y;
            keyFrameCenter.z = z;
        }
        return keyFrameCenter;
    }

    /**
     * Samples the feather radius at timeS on the offset timeline. With no keys, it reads
     * featherRadius through a GroupElement cast, the same type removeKeyFrame writes back to when
     * elementType is 105.
     */
    public static KeyFeatherRadius getKeyFrameFeather(BaseElement baseElement, float timeS) {
        float keyFrameOffsetTimeS = (-ElementUtil.getKeyFrameOffsetTimeS(baseElement)) + timeS;
        KeyFeatherRadius keyFeatherRadius = new KeyFeatherRadius(timeS);
        if (baseElement.keyFeatherRList == null || baseElement.keyFeatherRList.size() <= 0) {
            keyFeatherRadius.featherRadius = ((GroupElement) baseElement).featherRadius;
        } else {
            int size = baseElement.keyFeatherRList.size();
            float value = 1.0f;
            for (int i = 0; i < size; i++) {
                KeyFeatherRadius current = baseElement.keyFeatherRList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        value = current.featherRadius;
                    } else {
                        KeyFeatherRadius previous = baseElement.keyFeatherRList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        value = previous.featherRadius + (interplatorValue * (current.featherRadius - previous.featherRadius));
                    }
                    break;
                } else if (i == size - 1) {
                    value = current.featherRadius;
                    break;
                }
            }
            keyFeatherRadius.featherRadius = value;
        }
        return keyFeatherRadius;
    }

    /**
     * Looks up without creating, so a list that was never made comes back as null rather than
     * empty.
     */
    public static <T extends IKeyFrameParam> List<T> getKeyFrameList(BaseElement baseElement, int type, String effectUUID) {
        return getKeyFrameList(baseElement, type, false, effectUUID);
    }

    /**
     * Samples the position at timeS on the offset timeline, following the scan of
     * getKeyBorderThick on three axes. With no keys and an extraLocate set, the element's own
     * extraLocate is returned after its inTimeS is set to timeS, so edits to the result change the
     * element's static position.
     */
    public static KeyFrameLocate getKeyFrameLocate(BaseElement baseElement, float timeS) {
        float keyFrameOffsetTimeS = (-ElementUtil.getKeyFrameOffsetTimeS(baseElement)) + timeS;
        KeyFrameLocate keyFrameLocate = new KeyFrameLocate(timeS);
        if (baseElement.keyFrameLocateList == null || baseElement.keyFrameLocateList.size() <= 0) {
            KeyFrameLocate extraLocate = baseElement.extraLocate;
            if (extraLocate != null) {
                extraLocate.setInTimeS(timeS);
                keyFrameLocate = baseElement.extraLocate;
            }
        } else {
            int size = baseElement.keyFrameLocateList.size();
            float x = 0.0f;
            float y = 0.0f;
            float z = 0.0f;
            for (int i = 0; i < size; i++) {
                KeyFrameLocate current = baseElement.keyFrameLocateList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        // Multiplying by 1.0 has no effect: the first key's coordinates are held
                        // for every earlier time.
                        x = current.x * 1.0f;
                        y = current.y * 1.0f;
                        z = current.z * 1.0f;
                    } else {
                        KeyFrameLocate previous = baseElement.keyFrameLocateList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        y = (current.y - previous.y) * interplatorValue + previous.y;
                        z = interplatorValue * (current.z - previous.z) + previous.z;
                        x = (current.x - previous.x) * interplatorValue + previous.x;
                    }
                    break;
                } else if (i == size - 1) {
                    x = current.x;
                    y = current.y;
                    z = current.z;
                    break;
                }
            }
            keyFrameLocate.x = x;
            keyFrameLocate.y = y;
            keyFrameLocate.z = z;
        }
        return keyFrameLocate;
    }

    /**
     * Samples rotation at timeS on the offset timeline. With no keys and an extraRotate set, that
     * shared instance is returned with inTimeS set to timeS. Each degree axis blends on its own,
     * so 350 to 10 degrees at a fraction of 0.5 gives 180, not 0.
     */
    public static KeyFrameRotate getKeyFrameRotate(BaseElement baseElement, float timeS) {
        float keyFrameOffsetTimeS = (-ElementUtil.getKeyFrameOffsetTimeS(baseElement)) + timeS;
        KeyFrameRotate keyFrameRotate = new KeyFrameRotate(timeS);
        if (baseElement.keyFrameRotateList == null || baseElement.keyFrameRotateList.size() <= 0) {
            KeyFrameRotate extraRotate = baseElement.extraRotate;
            if (extraRotate != null) {
                extraRotate.setInTimeS(timeS);
                keyFrameRotate = baseElement.extraRotate;
            }
        } else {
            int size = baseElement.keyFrameRotateList.size();
            float xDegree = 0.0f;
            float yDegree = 0.0f;
            float zDegree = 0.0f;
            for (int i = 0; i < size; i++) {
                KeyFrameRotate current = baseElement.keyFrameRotateList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        xDegree = current.xDegree;
                        yDegree = current.yDegree;
                        zDegree = current.zDegree;
                    } else {
                        KeyFrameRotate previous = baseElement.keyFrameRotateList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        yDegree = (current.yDegree - previous.yDegree) * interplatorValue + previous.yDegree;
                        zDegree = interplatorValue * (current.zDegree - previous.zDegree) + previous.zDegree;
                        xDegree = (current.xDegree - previous.xDegree) * interplatorValue + previous.xDegree;
                    }
                    break;
                } else if (i == size - 1) {
                    xDegree = current.xDegree;
                    yDegree = current.yDegree;
                    zDegree = current.zDegree;
                    break;
                }
            }
            keyFrameRotate.xDegree = xDegree;
            keyFrameRotate.yDegree = yDegree;
            keyFrameRotate.zDegree = zDegree;
        }
        return keyFrameRotate;
    }

    /**
     * Uses connectExtra false, so a keyed scale is not linked to extraScale.
     */
    public static KeyFrameScale getKeyFrameScale(BaseElement baseElement, float timeS) {
        return getKeyFrameScale(baseElement, timeS, false);
    }

    /**
     * Samples a shape's side count, with the description offset rule of getKeyBorderThick and
     * sideNum as the fallback. The blend is done in float and then truncated by the int cast: 3 to
     * 6 sides at fraction 0.5 gives 4.5, stored as 4.
     */
    public static KeySideNums getKeyFrameSideNums(ShapeElement shapeElement, float timeS, boolean description) {
        float keyFrameOffsetTimeS = description ? (-ElementUtil.getKeyFrameOffsetTimeS(shapeElement)) + timeS : timeS;
        KeySideNums keySideNums = new KeySideNums(timeS);
        if (shapeElement.keySideNumsList == null || shapeElement.keySideNumsList.size() <= 0) {
            keySideNums.numberOfSides = shapeElement.sideNum;
        } else {
            int size = shapeElement.keySideNumsList.size();
            float value = 1.0f;
            for (int i = 0; i < size; i++) {
                KeySideNums current = shapeElement.keySideNumsList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        value = current.numberOfSides;
                    } else {
                        KeySideNums previous = shapeElement.keySideNumsList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        value = previous.numberOfSides + (interplatorValue * (current.numberOfSides - previous.numberOfSides));
                    }
                    break;
                } else if (i == size - 1) {
                    value = current.numberOfSides;
                    break;
                }
            }
            keySideNums.numberOfSides = (int) value;
        }
        return keySideNums;
    }

    /**
     * Samples scale at timeS on the offset timeline. With no keys and an extraScale set, that
     * shared instance is returned with inTimeS set to timeS. With keys, the blended width, height
     * and thick go into a new object, and connectObjValue is then called with extraScale only when
     * connectExtra is true and extraScale exists.
     */
    public static KeyFrameScale getKeyFrameScale(BaseElement baseElement, float timeS, boolean connectExtra) {
        float keyFrameOffsetTimeS = (-ElementUtil.getKeyFrameOffsetTimeS(baseElement)) + timeS;
        KeyFrameScale keyFrameScale = new KeyFrameScale(timeS);
        if (baseElement.keyFrameScaleList == null || baseElement.keyFrameScaleList.size() <= 0) {
            KeyFrameScale extraScale = baseElement.extraScale;
            if (extraScale != null) {
                extraScale.setInTimeS(timeS);
                keyFrameScale = baseElement.extraScale;
            }
        } else {
            int size = baseElement.keyFrameScaleList.size();
            // These 100 starting values are always replaced, because the loop over a non-empty
            // list always breaks with a value set.
            float height = 100.0f;
            float width = 100.0f;
            float thick = 100.0f;
            for (int i = 0; i < size; i++) {
                KeyFrameScale current = baseElement.keyFrameScaleList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        // Each expression reduces to the first key's own value, since 100 + (v -
                        // 100) * 1.0 equals v.
                        height = 100.0f + ((current.height - 100.0f) * 1.0f);
                        width = 100.0f + ((current.width - 100.0f) * 1.0f);
                        thick = 100.0f + (1.0f * (current.thick - 100.0f));
                    } else {
                        KeyFrameScale previous = baseElement.keyFrameScaleList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        width = (current.width - previous.width) * interplatorValue + previous.width;
                        thick = previous.thick + (interplatorValue * (current.thick - previous.thick));
                        height = previous.height + (current.height - previous.height) * interplatorValue;
                    }
                    break;
                } else if (i == size - 1) {
                    height = current.height;
                    width = current.width;
                    thick = current.thick;
                    break;
                }
            }
            keyFrameScale.width = width;
            keyFrameScale.height = height;
            keyFrameScale.thick = thick;
            if (connectExtra && baseElement.extraScale != null) {
                keyFrameScale.connectObjValue(baseElement.extraScale);
            }
        }
        return keyFrameScale;
    }

    /**
     * Samples the thickness at timeS on the offset timeline; with no keys it falls back to
     * thickForward only, even though removeKeyFrame writes both thickForward and thickBackward.
     */
    public static KeyThick getKeyFrameThick(BaseElement baseElement, float timeS) {
        float keyFrameOffsetTimeS = (-ElementUtil.getKeyFrameOffsetTimeS(baseElement)) + timeS;
        KeyThick keyThick = new KeyThick(timeS);
        if (baseElement.keyThickList == null || baseElement.keyThickList.size() <= 0) {
            keyThick.thick = baseElement.thickForward;
        } else {
            int size = baseElement.keyThickList.size();
            float value = 1.0f;
            for (int i = 0; i < size; i++) {
                KeyThick current = baseElement.keyThickList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        value = current.thick;
                    } else {
                        KeyThick previous = baseElement.keyThickList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        value = previous.thick + (interplatorValue * (current.thick - previous.thick));
                    }
                    break;
                } else if (i == size - 1) {
                    value = current.thick;
                    break;
                }
            }
            keyThick.thick = value;
        }
        return keyThick;
    }

    /**
     * Dispatches a type to its getter. Types 0 to 4, 6 and 7 always apply the offset, and types 8
     * to 14 pass description true so they do too. Type 5 and any unlisted type return null. Types
     * 8 to 12 cast to ShapeElement, so callers must have checked elementType 104, as addKeyFrame
     * does through getKeyFrameList.
     */
    public static IKeyFrameParam getKeyFrameValue(BaseElement baseElement, int type, float timeS, String effec) {
        IKeyFrameParam keyFrameParam = null;
        switch (type) {
            case 0:
                keyFrameParam = getKeyFrameLocate(baseElement, timeS);
                break;
            case 1:
                keyFrameParam = getKeyFrameCenter(baseElement, timeS);
                break;
            case 2:
                keyFrameParam = getKeyFrameScale(baseElement, timeS);
                break;
            case 3:
                keyFrameParam = getKeyFrameRotate(baseElement, timeS);
                break;
            case 4:
                keyFrameParam = getKeyFrameAlpha(baseElement, timeS);
                break;
            case 6:
                keyFrameParam = getKeyFrameFeather(baseElement, timeS);
                break;
            case 7:
                keyFrameParam = getKeyFrameThick(baseElement, timeS);
                break;
            case 8:
                keyFrameParam = getKeyFrameSideNums((ShapeElement) baseElement, timeS, true);
                break;
            case 9:
                keyFrameParam = getKeyInnerRingSize((ShapeElement) baseElement, timeS, true);
                break;
            case 10:
                keyFrameParam = getKeyOuterRingSize((ShapeElement) baseElement, timeS, true);
                break;
            case 11:
                keyFrameParam = getKeyBorderThick((ShapeElement) baseElement, timeS, true);
                break;
            case 12:
                keyFrameParam = getKeyCornerRadius((ShapeElement) baseElement, timeS, true);
                break;
            case 13:
                keyFrameParam = getKeyCutStart(baseElement, timeS, true, effec);
                break;
            case 14:
                keyFrameParam = getKeyCutEnd(baseElement, timeS, true, effec);
                break;
        }
        return keyFrameParam;
    }

    /**
     * Samples a shape's inner ring size, with the description offset rule of getKeyBorderThick and
     * sideInternalSize as the fallback.
     */
    public static KeyInnerRingSize getKeyInnerRingSize(ShapeElement shapeElement, float timeS, boolean description) {
        float keyFrameOffsetTimeS = description ? (-ElementUtil.getKeyFrameOffsetTimeS(shapeElement)) + timeS : timeS;
        KeyInnerRingSize keyInnerRingSize = new KeyInnerRingSize(timeS);
        if (shapeElement.keyInnerRingSizeList == null || shapeElement.keyInnerRingSizeList.size() <= 0) {
            keyInnerRingSize.innerRingSize = shapeElement.sideInternalSize;
        } else {
            int size = shapeElement.keyInnerRingSizeList.size();
            float value = 1.0f;
            for (int i = 0; i < size; i++) {
                KeyInnerRingSize current = shapeElement.keyInnerRingSizeList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        value = current.innerRingSize;
                    } else {
                        KeyInnerRingSize previous = shapeElement.keyInnerRingSizeList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        value = previous.innerRingSize + (interplatorValue * (current.innerRingSize - previous.innerRingSize));
                    }
                    break;
                } else if (i == size - 1) {
                    value = current.innerRingSize;
                    break;
                }
            }
            keyInnerRingSize.innerRingSize = value;
        }
        return keyInnerRingSize;
    }

    /**
     * Samples a shape's outer ring size, with the description offset rule of getKeyBorderThick and
     * sideOutsideSize as the fallback.
     */
    public static KeyOuterRingSize getKeyOuterRingSize(ShapeElement shapeElement, float timeS, boolean description) {
        float keyFrameOffsetTimeS = description ? (-ElementUtil.getKeyFrameOffsetTimeS(shapeElement)) + timeS : timeS;
        KeyOuterRingSize keyOuterRingSize = new KeyOuterRingSize(timeS);
        if (shapeElement.keyOuterRingSizeList == null || shapeElement.keyOuterRingSizeList.size() <= 0) {
            keyOuterRingSize.outerRingSize = shapeElement.sideOutsideSize;
        } else {
            int size = shapeElement.keyOuterRingSizeList.size();
            float value = 1.0f;
            for (int i = 0; i < size; i++) {
                KeyOuterRingSize current = shapeElement.keyOuterRingSizeList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        value = current.outerRingSize;
                    } else {
                        KeyOuterRingSize previous = shapeElement.keyOuterRingSizeList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        value = previous.outerRingSize + (interplatorValue * (current.outerRingSize - previous.outerRingSize));
                    }
                    break;
                } else if (i == size - 1) {
                    value = current.outerRingSize;
                    break;
                }
            }
            keyOuterRingSize.outerRingSize = value;
        }
        return keyOuterRingSize;
    }

    /**
     * Null for a null element; otherwise the key lookup always uses Time3dManager's current time,
     * so callers cannot pick another time here.
     */
    public static <T extends IKeyFrameParam> T getSelectKeyFrame(BaseElement baseElement, int type, String effectUUID) {
        if (baseElement == null) {
            return null;
        }
        return ElementUtil.getSelKeyFrame(baseElement, type, Time3dManager.getInstance().getCurTimeS(), effectUUID);
    }

    /**
     * Removes the first key whose time is within Time3DConfig.KEY_FRAME_MIN_TIME of calTimeS, so a
     * time that is slightly off still matches. Only one key is removed even if several fall inside
     * that window. A null list or no match changes nothing. The write-back below runs only when
     * this removal left the list empty.
     */
    public static <T extends IKeyFrameParam> void removeKeyFrame(BaseElement baseElement, int type, float calTimeS, String effectUUID) {
        IKeyFrameParam removed = null;
        List list = getKeyFrameList(baseElement, type, effectUUID);
        if (list != null) {
            // The break right after list.remove matters: continuing the for-each after a
            // structural change to an ArrayList would make its iterator throw
            // ConcurrentModificationException.
            for (IKeyFrameParam param : (List<IKeyFrameParam>) list) {
                if (Math.abs(param.getInTimeS() - calTimeS) <= Time3DConfig.KEY_FRAME_MIN_TIME) {
                    list.remove(param);
                    removed = param;
                    break;
                }
            }
            // once the last key frame is gone, its value becomes the element's static value
            if (removed != null && list.size() == 0) {
                // Switches on the removed key's own getType() rather than the type argument, so
                // the value goes back to the field that matches the key's class.
                switch (removed.getType()) {
                    case 0:
                        // Locate, center, scale and rotate keep their static values in the extra
                        // objects, which the getters return once the list is empty. The extra
                        // object is created with time 0.0 when absent, so the last keyed value
                        // stays on screen.
                        if (baseElement.extraLocate == null) {
                            baseElement.extraLocate = new KeyFrameLocate(0.0f);
                        }
                        KeyFrameLocate extraLocate = baseElement.extraLocate;
                        KeyFrameLocate locate = (KeyFrameLocate) removed;
                        extraLocate.x = locate.x;
                        extraLocate.y = locate.y;
                        extraLocate.z = locate.z;
                        return;
                    case 1:
                        if (baseElement.extraCenter == null) {
                            baseElement.extraCenter = new KeyFrameCenter(0.0f);
                        }
                        KeyFrameCenter extraCenter = baseElement.extraCenter;
                        KeyFrameCenter center = (KeyFrameCenter) removed;
                        extraCenter.x = center.x;
                        extraCenter.y = center.y;
                        extraCenter.z = center.z;
                        return;
                    case 2:
                        if (baseElement.extraScale == null) {
                            baseElement.extraScale = new KeyFrameScale(0.0f);
                        }
                        KeyFrameScale extraScale = baseElement.extraScale;
                        KeyFrameScale scale = (KeyFrameScale) removed;
                        extraScale.width = scale.width;
                        extraScale.height = scale.height;
                        extraScale.thick = scale.thick;
                        return;
                    case 3:
                        if (baseElement.extraRotate == null) {
                            baseElement.extraRotate = new KeyFrameRotate(0.0f);
                        }
                        KeyFrameRotate extraRotate = baseElement.extraRotate;
                        KeyFrameRotate rotate = (KeyFrameRotate) removed;
                        extraRotate.xDegree = rotate.xDegree;
                        extraRotate.yDegree = rotate.yDegree;
                        extraRotate.zDegree = rotate.zDegree;
                        return;
                    case 4:
                        baseElement.alpha = ((KeyFrameAlpha) removed).alpha;
                        return;
                    case 5:
                        // Chooses the same pen that getKeyFrameList case 5 uses: the element
                        // itself when elementType is 109, otherwise its
                        // runtimeInfo().editPointEle. The extra points are replaced wholesale by
                        // the removed key's points.
                        PenElement pen = (PenElement) (baseElement.elementType == 109 ? baseElement : baseElement.runtimeInfo().editPointEle);
                        pen.extraPoints.points.clear();
                        pen.extraPoints.points.addAll(((KeyFramePoints) removed).points);
                        return;
                    case 6:
                        // The feather value is written back only when elementType is 105, the type
                        // cast to GroupElement here; for any other type it is dropped.
                        if (baseElement.elementType == 105) {
                            ((GroupElement) baseElement).featherRadius = ((KeyFeatherRadius) removed).featherRadius;
                            return;
                        }
                        return;
                    case 7:
                        // Both thickness fields receive the removed key's value, while
                        // getKeyFrameThick reads only thickForward.
                        baseElement.thickBackward = baseElement.thickForward = ((KeyThick) removed).thick;
                        return;
                    case 8:
                        ((ShapeElement) baseElement).sideNum = ((KeySideNums) removed).numberOfSides;
                        return;
                    case 9:
                        ((ShapeElement) baseElement).sideInternalSize = ((KeyInnerRingSize) removed).innerRingSize;
                        return;
                    case 10:
                        ((ShapeElement) baseElement).sideOutsideSize = ((KeyOuterRingSize) removed).outerRingSize;
                        return;
                    case 11:
                        ((ShapeElement) baseElement).setBorderThick(((KeyBorderThick) removed).borderThickness);
                        return;
                    case 12:
                        ((ShapeElement) baseElement).setCornerRadius(((KeyCornerRadius) removed).cornerRadius);
                        return;
                    case 13:
                        // The cut value is written back only when the effect with effectUUID still
                        // exists; otherwise it is dropped.
                        EffectBase cutStartEffect = getEffectBean(baseElement, effectUUID);
                        if (cutStartEffect != null) {
                            ((EffectCutPath) cutStartEffect).start = ((KeyCutStart) removed).start;
                            return;
                        }
                        return;
                    case 14:
                        EffectBase cutEndEffect = getEffectBean(baseElement, effectUUID);
                        if (cutEndEffect != null) {
                            ((EffectCutPath) cutEndEffect).end = ((KeyCutEnd) removed).end;
                            return;
                        }
                        return;
                }
            }
        }
    }

    /**
     * Samples a cut-path end at timeS, with the description offset rule of getKeyBorderThick. A
     * null effect or an empty end list gives the effect's static end, or 0 when there is no
     * effect. Otherwise it follows the same clamp-and-blend scan as the other getters.
     */
    public static KeyCutEnd getKeyCutEnd(BaseElement baseElement, float timeS, boolean description, EffectCutPath effectCutPath) {
        float keyFrameOffsetTimeS = description ? (-ElementUtil.getKeyFrameOffsetTimeS(baseElement)) + timeS : timeS;
        KeyCutEnd keyCutEnd = new KeyCutEnd(timeS);
        if (effectCutPath == null || effectCutPath.keyCutEndList == null || effectCutPath.keyCutEndList.size() <= 0) {
            keyCutEnd.end = effectCutPath != null ? effectCutPath.end : 0.0f;
        } else {
            int size = effectCutPath.keyCutEndList.size();
            float value = 1.0f;
            for (int i = 0; i < size; i++) {
                KeyCutEnd current = effectCutPath.keyCutEndList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        value = current.end;
                    } else {
                        KeyCutEnd previous = effectCutPath.keyCutEndList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        value = previous.end + (interplatorValue * (current.end - previous.end));
                    }
                    break;
                } else if (i == size - 1) {
                    value = current.end;
                    break;
                }
            }
            keyCutEnd.end = value;
        }
        return keyCutEnd;
    }

    /**
     * Samples a cut-path start at timeS, with the description offset rule of getKeyBorderThick. A
     * null effect or an empty start list gives the effect's static start, or 0 when there is no
     * effect. Otherwise it follows the same clamp-and-blend scan.
     */
    public static KeyCutStart getKeyCutStart(BaseElement baseElement, float timeS, boolean description, EffectCutPath effectCutPath) {
        float keyFrameOffsetTimeS = description ? (-ElementUtil.getKeyFrameOffsetTimeS(baseElement)) + timeS : timeS;
        KeyCutStart keyCutStart = new KeyCutStart(timeS);
        if (effectCutPath == null || effectCutPath.keyCutStartList == null || effectCutPath.keyCutStartList.size() <= 0) {
            keyCutStart.start = effectCutPath != null ? effectCutPath.start : 0.0f;
        } else {
            int size = effectCutPath.keyCutStartList.size();
            float value = 1.0f;
            for (int i = 0; i < size; i++) {
                KeyCutStart current = effectCutPath.keyCutStartList.get(i);
                if (keyFrameOffsetTimeS <= current.inTimeS) {
                    if (i == 0) {
                        value = current.start;
                    } else {
                        KeyCutStart previous = effectCutPath.keyCutStartList.get(i - 1);
                        float inTimeS = previous.inTimeS;
                        float interplatorValue = previous.getInterplatorValue((keyFrameOffsetTimeS - inTimeS) / (current.inTimeS - inTimeS));
                        value = previous.start + (interplatorValue * (current.start - previous.start));
                    }
                    break;
                } else if (i == size - 1) {
                    value = current.start;
                    break;
                }
            }
            keyCutStart.start = value;
        }
        return keyCutStart;
    }

    /**
     * Maps a type to the list that stores its keys. With create set, a missing list for types 0 to
     * 4 and 6 to 12 is replaced by an empty ArrayList stored on the owner. The double cast is
     * unchecked, so the caller's T must match the key class of that type, or the mismatch only
     * fails when an element is read.
     */
    public static <T extends IKeyFrameParam> List<T> getKeyFrameList(BaseElement baseElement, int type, boolean create, String effectUUID) {
        switch (type) {
            case 0:
                if (create && baseElement.keyFrameLocateList == null) {
                    baseElement.keyFrameLocateList = new ArrayList<>();
                }
                return (List<T>) (List) baseElement.keyFrameLocateList;
            case 1:
                if (create && baseElement.keyFrameCenterList == null) {
                    baseElement.keyFrameCenterList = new ArrayList<>();
                }
                return (List<T>) (List) baseElement.keyFrameCenterList;
            case 2:
                if (create && baseElement.keyFrameScaleList == null) {
                    baseElement.keyFrameScaleList = new ArrayList<>();
                }
                return (List<T>) (List) baseElement.keyFrameScaleList;
            case 3:
                if (create && baseElement.keyFrameRotateList == null) {
                    baseElement.keyFrameRotateList = new ArrayList<>();
                }
                return (List<T>) (List) baseElement.keyFrameRotateList;
            case 4:
                if (create && baseElement.keyFrameAlphaList == null) {
                    baseElement.keyFrameAlphaList = new ArrayList<>();
                }
                return (List<T>) (List) baseElement.keyFrameAlphaList;
            case 5:
                // On a pen (elementType 109) its own points list is used and can be created. A
                // group (105) whose runtime editPointEle is a pen borrows that pen's list, but
                // never creates it, even with create set.
                if (baseElement.elementType == 109) {
                    if (create && ((PenElement) baseElement).keyFramePoints == null) {
                        ((PenElement) baseElement).keyFramePoints = new ArrayList<>();
                    }
                    return (List<T>) (List) ((PenElement) baseElement).keyFramePoints;
                } else if (baseElement.elementType == 105 && baseElement.runtimeInfo().editPointEle != null && baseElement.runtimeInfo().editPointEle.elementType == 109) {
                    return (List<T>) (List) ((PenElement) baseElement.runtimeInfo().editPointEle).keyFramePoints;
                } else {
                    return null;
                }
            case 6:
                if (create && baseElement.keyFeatherRList == null) {
                    baseElement.keyFeatherRList = new ArrayList<>();
                }
                return (List<T>) (List) baseElement.keyFeatherRList;
            case 7:
                if (create && baseElement.keyThickList == null) {
                    baseElement.keyThickList = new ArrayList<>();
                }
                return (List<T>) (List) baseElement.keyThickList;
            case 8:
                // Shape-only types return null for elementType other than 104, which both guards
                // the ShapeElement casts below and stops addKeyFrame for other elements.
                if (baseElement.elementType != 104) {
                    return null;
                }
                if (create && ((ShapeElement) baseElement).keySideNumsList == null) {
                    ((ShapeElement) baseElement).keySideNumsList = new ArrayList<>();
                }
                return (List<T>) (List) ((ShapeElement) baseElement).keySideNumsList;
            case 9:
                if (baseElement.elementType != 104) {
                    return null;
                }
                if (create && ((ShapeElement) baseElement).keyInnerRingSizeList == null) {
                    ((ShapeElement) baseElement).keyInnerRingSizeList = new ArrayList<>();
                }
                return (List<T>) (List) ((ShapeElement) baseElement).keyInnerRingSizeList;
            case 10:
                if (baseElement.elementType != 104) {
                    return null;
                }
                if (create && ((ShapeElement) baseElement).keyOuterRingSizeList == null) {
                    ((ShapeElement) baseElement).keyOuterRingSizeList = new ArrayList<>();
                }
                return (List<T>) (List) ((ShapeElement) baseElement).keyOuterRingSizeList;
            case 11:
                if (baseElement.elementType != 104) {
                    return null;
                }
                if (create && ((ShapeElement) baseElement).keyBorderThickList == null) {
                    ((ShapeElement) baseElement).keyBorderThickList = new ArrayList<>();
                }
                return (List<T>) (List) ((ShapeElement) baseElement).keyBorderThickList;
            case 12:
                if (baseElement.elementType != 104) {
                    return null;
                }
                if (create && ((ShapeElement) baseElement).keyCornerRadiusList == null) {
                    ((ShapeElement) baseElement).keyCornerRadiusList = new ArrayList<>();
                }
                return (List<T>) (List) ((ShapeElement) baseElement).keyCornerRadiusList;
            case 13:
            // Both cut-path types go through the effect search, which needs a non-empty effectUUID
            // and an effect whose effectType is 1.
            case 14:
                return getEffectKeyFrameList(baseElement, type, create, effectUUID);
            default:
                return null;
        }
    }
}
