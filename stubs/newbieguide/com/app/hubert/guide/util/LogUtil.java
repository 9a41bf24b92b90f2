package com.app.hubert.guide.util;

public class LogUtil {}
