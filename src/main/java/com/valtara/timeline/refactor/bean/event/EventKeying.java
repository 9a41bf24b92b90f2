/*
 * Event object that carries one int color value, set once in the constructor.
 */
package com.valtara.timeline.refactor.bean.event;

public class EventKeying {
    private int color;
    public EventKeying(int color){this.color = color;}
    public int getColor(){return color;}
}
