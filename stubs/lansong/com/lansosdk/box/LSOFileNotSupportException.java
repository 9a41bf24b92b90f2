package com.lansosdk.box;

public class LSOFileNotSupportException {
}
