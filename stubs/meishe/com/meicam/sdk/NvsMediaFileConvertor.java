package com.meicam.sdk;

public class NvsMediaFileConvertor {
}
