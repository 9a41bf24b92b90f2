package com.lansosdk.box;

public class VideoLayer {
}
