package com.brarilio.segment.box;

public class ColorFilter2 {
}
