package com.lansosdk.videoeditor;

public class AERenderExecute {
}
