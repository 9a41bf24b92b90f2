package com.meicam.sdk;

public class NvsIconGenerator {
}
