package com.syrira.common.download;

public class FileDownloader {
}
