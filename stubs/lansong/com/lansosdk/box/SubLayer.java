package com.lansosdk.box;

public class SubLayer {
}
