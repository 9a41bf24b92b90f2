package com.meicam.sdk;

public class NvsVideoFx {
}
