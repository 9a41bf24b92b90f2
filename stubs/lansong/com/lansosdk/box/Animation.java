package com.lansosdk.box;

public class Animation {
}
