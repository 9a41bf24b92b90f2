package com.syrira.commonlib;

public class AppConfig {
}
