package com.lansosdk.box;

public class LSOVideoOption {
}
