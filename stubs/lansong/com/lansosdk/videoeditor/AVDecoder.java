package com.lansosdk.videoeditor;

public class AVDecoder {
}
