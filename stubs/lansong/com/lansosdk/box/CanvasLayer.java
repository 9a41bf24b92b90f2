package com.lansosdk.box;

public class CanvasLayer {
}
