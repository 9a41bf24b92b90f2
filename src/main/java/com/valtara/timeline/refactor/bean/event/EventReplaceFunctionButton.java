/*
 * Carries four values that are set once in the constructor and exposed only through getters: an
 * old id, a new id, a drawable id and a text label.
 */
package com.valtara.timeline.refactor.bean.event;

public class EventReplaceFunctionButton {
    private String text;
    private int drawableId;
    private int oldId;
    private int id;

    public EventReplaceFunctionButton(int oldId, int id, int drawableId, String text) {
        this.oldId = oldId;
        this.id = id;
        this.drawableId = drawableId;
        this.text = text;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getId() {
        return id;
    }

    public int getOldId() {
        return oldId;
    }

    public String getText() {
        return text;
    }
}
