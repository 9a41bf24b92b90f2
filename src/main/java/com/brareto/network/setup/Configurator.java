package com.brareto.network.setup;

public interface Configurator {
}
