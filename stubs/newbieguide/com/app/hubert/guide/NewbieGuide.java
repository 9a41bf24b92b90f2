package com.app.hubert.guide;

public class NewbieGuide {}
