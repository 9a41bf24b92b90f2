package com.lansosdk.videoeditor;

public class DrawPadAEExecute {
}
