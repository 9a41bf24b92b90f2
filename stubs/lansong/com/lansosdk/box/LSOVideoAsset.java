package com.lansosdk.box;

public class LSOVideoAsset {
}
