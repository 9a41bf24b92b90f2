package com.lansosdk.box;

public class AEVideoLayer {
}
