package com.lansosdk.box;

public class ReleaseTask {
}
