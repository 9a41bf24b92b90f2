package com.lansosdk.box;

public class AudioLayer {
}
