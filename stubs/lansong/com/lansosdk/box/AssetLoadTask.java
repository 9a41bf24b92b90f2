package com.lansosdk.box;

public class AssetLoadTask {
}
