package com.lansosdk.box;

public class ShaderSource {
}
