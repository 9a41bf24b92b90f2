package com.lansosdk.box;

public class LSOAeCompositionAsset {
}
