/*
 * Holds a mutable pair of float coordinates, x and y.
 */
package com.brarilio.segment.box;

public class TLAPIPoint {

    public float x;
    public float y;

    public TLAPIPoint(float x, float y){
        this.x = x;
        this.y = y;
    }

}
