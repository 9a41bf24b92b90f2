/*
 * Holds the layout numbers for the day scene. DayUpScene creates one instance and hands it to
 * several layers, so changing a field here changes all of them.
 */
package com.android.anima.scene.day;

public class DayLayoutConfig {
    public float marginLeft = 40;
    public float marginTop = 40;
    public int designWidth = 843;
    public int designHeight = 1674;
    public float iconWidth = 53;
    public float iconHeight = 53;
    public float contentWidth = 810;
    public float contentHeight = 1674;
    public float bottomOffset = 150;
    public float shiftRatio = 0.2f;
}
