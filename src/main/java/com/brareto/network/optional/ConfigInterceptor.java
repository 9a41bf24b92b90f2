package com.brareto.network.optional;

public class ConfigInterceptor {
}
