package com.lansosdk.box;

public class EglWindowSurface {
}
