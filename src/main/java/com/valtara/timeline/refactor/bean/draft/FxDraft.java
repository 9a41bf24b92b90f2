/*
 * Base draft for effects, holding a type, name, effect id and validity flag, with a shallow clone.
 */
package com.valtara.timeline.refactor.bean.draft;

public abstract class FxDraft implements Cloneable {
    public int type;
    public String name;
    public String fxId;
    public boolean valid;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
