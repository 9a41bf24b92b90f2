package com.lansosdk.box;

public class RenderTaskBase {
}
