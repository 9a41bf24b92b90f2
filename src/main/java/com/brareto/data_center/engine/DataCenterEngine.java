package com.brareto.data_center.engine;

/** The data center's entry point: typed access to the shared stores (through ProxyFactory). */
public final class DataCenterEngine {
    private static final DataCenterEngine INSTANCE = new DataCenterEngine();

    private DataCenterEngine() {
    }

    public static DataCenterEngine getInstance() {
        return INSTANCE;
    }

    /** The store described by the interface; its getters and setters read and write the shared data. */
    public <T> T get(Class<T> store) {
        return ProxyFactory.getInstance().getProxy(store);
    }
}
