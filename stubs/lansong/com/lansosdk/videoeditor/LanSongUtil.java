package com.lansosdk.videoeditor;

public class LanSongUtil {
}
