package com.lansosdk.box;

public class LayerShader {
}
