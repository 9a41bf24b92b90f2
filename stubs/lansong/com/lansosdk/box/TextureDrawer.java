package com.lansosdk.box;

public class TextureDrawer {
}
