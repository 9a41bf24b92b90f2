package com.lansosdk.box;

public class ExtractVideoFrame {
}
