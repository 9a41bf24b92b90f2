package com.brarilio.segment.box;

public class EglCore2 {
}
