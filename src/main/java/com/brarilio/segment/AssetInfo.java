package com.brarilio.segment;

public class AssetInfo {
}
