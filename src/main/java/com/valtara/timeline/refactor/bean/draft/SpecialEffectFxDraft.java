/*
 * Special effect draft: an id string, an integer type and a name.
 */
package com.valtara.timeline.refactor.bean.draft;

public class SpecialEffectFxDraft extends FxElementDraft {
    public String specialId;
    public int type;
    public String name;
}
