package com.lansosdk.box;

public class AudioPlayer2 {
}
