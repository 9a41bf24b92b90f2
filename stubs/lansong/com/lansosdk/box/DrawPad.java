package com.lansosdk.box;

public class DrawPad {
}
