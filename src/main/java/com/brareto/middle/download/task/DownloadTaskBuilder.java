package com.brareto.middle.download.task;

public class DownloadTaskBuilder {
}
