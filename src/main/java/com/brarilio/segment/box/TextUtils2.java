package com.brarilio.segment.box;

public class TextUtils2 {
}
