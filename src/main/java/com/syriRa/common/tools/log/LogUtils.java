package com.syrira.common.tools.log;

public class LogUtils {
}
