package com.noober.background;

public class BackgroundLibrary {}
