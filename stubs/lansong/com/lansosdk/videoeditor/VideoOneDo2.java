package com.lansosdk.videoeditor;

public class VideoOneDo2 {
}
