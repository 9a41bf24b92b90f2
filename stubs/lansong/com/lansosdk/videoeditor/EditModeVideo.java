package com.lansosdk.videoeditor;

public class EditModeVideo {
}
