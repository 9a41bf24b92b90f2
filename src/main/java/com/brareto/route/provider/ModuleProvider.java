package com.brareto.route.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/** A module's ARouter provider that the main app can tell to close the module's screens. */
public interface ModuleProvider extends IProvider {
    void close();
}
