package com.lansosdk.box;

public class MediaProbe {
}
