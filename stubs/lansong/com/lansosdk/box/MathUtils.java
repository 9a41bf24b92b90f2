package com.lansosdk.box;

public class MathUtils {
}
