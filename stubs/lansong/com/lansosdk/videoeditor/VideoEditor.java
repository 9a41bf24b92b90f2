package com.lansosdk.videoeditor;

public class VideoEditor {
}
