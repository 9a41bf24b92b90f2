package com.brarilio.segment.composition.asset;

public class FontAsset {
}
