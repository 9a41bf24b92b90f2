package com.lansosdk.box;

public class GifLayer {
}
