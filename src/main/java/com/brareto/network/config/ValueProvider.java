package com.brareto.network.config;

public interface ValueProvider<T> {
}
