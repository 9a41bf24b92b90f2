package com.lansosdk.box;

public class GlUtil {
}
