package com.lansosdk.box;

public class FileUtil {
}
