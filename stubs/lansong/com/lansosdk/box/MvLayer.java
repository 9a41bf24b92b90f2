package com.lansosdk.box;

public class MvLayer {
}
