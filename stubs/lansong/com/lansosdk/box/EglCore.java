package com.lansosdk.box;

public class EglCore {
}
