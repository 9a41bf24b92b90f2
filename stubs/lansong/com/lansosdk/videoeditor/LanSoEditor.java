package com.lansosdk.videoeditor;

public class LanSoEditor {
}
