package com.lansosdk.videoeditor;

public class TLAPICamera {
}
