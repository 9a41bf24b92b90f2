package com.app.hubert.guide.listener;

public interface OnLayoutInflatedListener {}
