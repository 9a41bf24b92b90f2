package com.lansosdk.box;

public class MaskVideoDecoder {
}
