package com.lansosdk.box;

public class AudioDecoder {
}
