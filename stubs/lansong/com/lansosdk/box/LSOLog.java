package com.lansosdk.box;

public class LSOLog {
}
