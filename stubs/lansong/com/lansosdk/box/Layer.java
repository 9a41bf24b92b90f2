package com.lansosdk.box;

public class Layer {
}
