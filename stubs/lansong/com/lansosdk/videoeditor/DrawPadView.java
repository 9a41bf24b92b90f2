package com.lansosdk.videoeditor;

public class DrawPadView {
}
