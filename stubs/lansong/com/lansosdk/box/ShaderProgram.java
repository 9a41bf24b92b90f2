package com.lansosdk.box;

public class ShaderProgram {
}
