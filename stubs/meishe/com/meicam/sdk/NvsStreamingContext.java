package com.meicam.sdk;

public class NvsStreamingContext {
}
