package com.brarilio.segment.box.render;

public class ShapeGeometry {
}
