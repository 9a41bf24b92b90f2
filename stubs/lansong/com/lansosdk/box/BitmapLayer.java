package com.lansosdk.box;

public class BitmapLayer {
}
