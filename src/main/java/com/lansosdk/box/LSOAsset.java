/*
 * Base asset that only tracks a released flag: release() sets it and isReleased() reports it, and
 * subclasses add their own cleanup.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

public class LSOAsset extends ManagedResource {
    private AtomicBoolean released=new AtomicBoolean(false);

    /**资源是否被释放了
     * @return 是否被释放
     */
    public boolean isReleased() {
        return released.get();
    }

    /**
     * 释放该资源.
     */
    @Override
    public void release() {
        released.set(true);
    }
}
