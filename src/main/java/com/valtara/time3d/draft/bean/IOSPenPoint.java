/*
 * One point of a pen path: its position and two control points, A and B.
 */
package com.valtara.time3d.draft.bean;

import java.io.Serializable;

public class IOSPenPoint implements Serializable {
    public float pointX;
    public float pointY;
    public float controlPointAX;
    public float controlPointAY;
    public float controlPointBX;
    public float controlPointBY;
}
