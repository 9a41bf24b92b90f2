package com.lansosdk.box;

public class AudioPad {
}
