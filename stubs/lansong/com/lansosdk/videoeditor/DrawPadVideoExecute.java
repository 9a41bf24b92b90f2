package com.lansosdk.videoeditor;

public class DrawPadVideoExecute {
}
