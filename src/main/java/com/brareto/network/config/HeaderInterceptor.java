package com.brareto.network.config;

public class HeaderInterceptor {
}
