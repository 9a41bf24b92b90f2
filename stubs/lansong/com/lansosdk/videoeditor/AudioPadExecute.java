package com.lansosdk.videoeditor;

public class AudioPadExecute {
}
