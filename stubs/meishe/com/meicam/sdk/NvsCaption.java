package com.meicam.sdk;

public class NvsCaption {
}
