/*
 * Callback that builds a service instance for an interface from a finished NetworkConfig.
 */
package com.brareto.network;

import com.brareto.network.config.NetworkConfig;

public interface ServiceCreator<T> {
    T createService(Class<T> apiClass, NetworkConfig configContainer);
}
