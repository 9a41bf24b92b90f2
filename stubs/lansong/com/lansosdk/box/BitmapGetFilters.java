package com.lansosdk.box;

public class BitmapGetFilters {
}
