package com.brareto.network.setup;

import com.brareto.network.RequestBuilder;

/** A settings template that a service's @ClientConfig names; it runs before the annotation's own values. */
public interface Configurator {
    void config(RequestBuilder<?> builder);
}
