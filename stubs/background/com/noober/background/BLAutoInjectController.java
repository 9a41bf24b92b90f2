package com.noober.background;

public class BLAutoInjectController {}
