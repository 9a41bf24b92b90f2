package com.brarilio.segment.box;

public class A0Version {
}
