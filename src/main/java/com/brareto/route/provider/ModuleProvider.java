package com.brareto.route.provider;

public interface ModuleProvider {
}
