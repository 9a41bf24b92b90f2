package com.lansosdk.box;

public class AssetLayer {
}
