package com.lansosdk.box;

public class ViewportHelper {
}
