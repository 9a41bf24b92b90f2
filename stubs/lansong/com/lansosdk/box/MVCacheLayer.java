package com.lansosdk.box;

public class MVCacheLayer {
}
