package com.lansosdk.box;

public class ScaleAnimation {
}
