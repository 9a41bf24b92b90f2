package com.brareto.network.setup;

public class DefaultConfigurator {
}
