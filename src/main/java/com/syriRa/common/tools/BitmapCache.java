package com.syrira.common.tools;

public class BitmapCache {
}
