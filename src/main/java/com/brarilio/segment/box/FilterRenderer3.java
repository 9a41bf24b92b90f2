package com.brarilio.segment.box;

public class FilterRenderer3 {
}
