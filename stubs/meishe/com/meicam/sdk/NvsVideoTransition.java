package com.meicam.sdk;

public class NvsVideoTransition {
}
