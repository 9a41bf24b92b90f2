package com.brarilio.segment.composition;

public class FontCharacter {
}
