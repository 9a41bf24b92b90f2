package com.lansosdk.box;

public class MVLayer {
}
