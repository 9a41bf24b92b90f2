package com.lansosdk.box;

public class TextureUploader {
}
