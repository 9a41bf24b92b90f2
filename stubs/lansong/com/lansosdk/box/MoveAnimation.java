package com.lansosdk.box;

public class MoveAnimation {
}
