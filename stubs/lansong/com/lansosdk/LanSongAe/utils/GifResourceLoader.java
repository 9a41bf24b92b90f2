package com.lansosdk.LanSongAe.utils;

public class GifResourceLoader {
}
