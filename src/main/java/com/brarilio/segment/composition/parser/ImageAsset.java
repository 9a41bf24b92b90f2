package com.brarilio.segment.composition.parser;

public class ImageAsset {
}
