/*
 * Adds no methods to ModuleProvider; it nests Time3dCallback, which reports a loaded prefix or an
 * error string.
 */
package com.brareto.route.provider.time3d;

import com.brareto.route.provider.ModuleProvider;

public interface MainToTime3dProvider extends ModuleProvider {
    interface Time3dCallback {
        void onLoad(String prefix);
        void onError(String error);
    }
}
