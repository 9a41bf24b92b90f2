/*
 * A group element whose subElementList references elements that also live in the template's full
 * element list. It can act as a mask group of intersect or difference type with a feather radius.
 * Its default name is built from the mask type and a 1-based index, computed once from how many
 * other groups the template holds. Clones and new copies start with an empty member list.
 */
package com.valtara.time3d.bean;

import android.text.TextUtils;

import com.valtara.time3d.Time3dManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 组合元素
 */
public class GroupElement extends BaseElement {

    // 组合元素列表,指向总元素列表的某些元素
    public List<BaseElement> subElementList = new ArrayList<>();
    // 组合序号，首次获取时计算
    private int groupIndex = -1;
    // 当前组合是否是蒙版组(可能有多种类型) 0表示否
    public int maskType = IElementConstant.MASK_NULL;
    // 羽化半径
    public float featherRadius = 0;

    public GroupElement(float maxScale) {
        super(IElementConstant.ELEMENT_GROUP, maxScale);
        // Groups start with 3D off, and both constructors also set the same mask display colour.
        super.isOpen3d = false;
        // 设置蒙版颜色显示
        color = 0xFFFF6C32;
    }

    public GroupElement() {
        super(IElementConstant.ELEMENT_GROUP);
        super.isOpen3d = false;
        color = 0xFFFF6C32;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        GroupElement ele = (GroupElement) super.clone();
        // The clone does not share member references, and its member list starts empty.
        ele.subElementList = new ArrayList<>();
        return ele;
    }

    @Override
    public BaseElement createNewObj(boolean needReleaseBitmap) throws CloneNotSupportedException {
        GroupElement ele = (GroupElement) super.createNewObj(needReleaseBitmap);
        ele.subElementList = new ArrayList<>();
        // Resets the cached index so the copy counts groups again on its first name request.
        ele.groupIndex = -1;
        return ele;
    }


    @Override
    public String getEleName() {
        if (TextUtils.isEmpty(super.getEleName())) {
            // 未设置名称时按类型和序号生成
            if (maskType == IElementConstant.MASK_ADD) {
                // For example, with two other groups in the template the index is 2, giving the
                // name 蒙版交集3.
                return "蒙版交集" + (getGroupIndex() + 1);
            } else if (maskType == IElementConstant.MASK_DEC) {
                return "蒙版差集" + (getGroupIndex() + 1);
            } else {
                return "组" + (getGroupIndex() + 1);
            }
        }
        return super.getEleName();
    }

    public int getGroupIndex() {
        // Computed on first call and cached. Later additions or removals of groups do not change
        // it.
        if (groupIndex < 0) {
            // 序号由组合数量来定制
            List<BaseElement> totalEleList = Time3dManager.getInstance().getTemplate().getElementList();
            int size = totalEleList.size();
            int count = 0;
            for (int i = 0; i < size; i++) {
                BaseElement ele = totalEleList.get(i);
                // Counts every other group in the whole list, whether before or after this one,
                // skipping only this instance.
                if (ele instanceof GroupElement && ele != this) {
                    count++;
                }
            }
            groupIndex = count;
        }
        return groupIndex;
    }

    //获取组内图层按照引擎顺序排列的子元素
    public BaseElement getSortGroupEle(int index) {
        // Returns null for an empty list or an index outside 0..size-1.
        if (subElementList.size() > 0 && index < subElementList.size() && index >= 0) {
            // Sorts a copy by ascending inWholeIndex on every call, leaving subElementList in its
            // stored order.
            List<BaseElement> elements = new ArrayList<>();
            elements.addAll(subElementList);
            Collections.sort(elements, new Comparator<BaseElement>() {
                @Override
                public int compare(BaseElement o1, BaseElement o2) {
                    boolean isSmall = o1.runtimeInfo().inWholeIndex < o2.runtimeInfo().inWholeIndex;
                    return isSmall ? -1 : 1;
                }
            });
            return elements.get(index);
        }
        return null;
    }
}
