/*
 * Wraps a RenderEngine behind a lazily created singleton and gates rendering on a static
 * permission flag that init sets. init builds the engine from the shared EngineFactory and records
 * whether the factory's initEngine succeeded. render draws into a texture only while an engine
 * exists, the flag is true and enabled is set; otherwise it returns -1.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.util.Log;

import com.brarilio.segment.TLibSegment;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public  class SegmentSdk {
    private RenderEngine engine;
    private EngineFactory engineFactory;
    private static boolean permissionGranted = true;
    private static AtomicBoolean enabled = new AtomicBoolean(true);
    
    private static volatile SegmentSdk instance = null;
    
    private SegmentSdk() {
        engineFactory = EngineFactory.getInstance();
    }

    
    public static String getSDKVersion() {
    	
    	return TLibSegment.getSDKVersion(); 
    }

    /**
     * On an exception the stack trace is printed and the flag keeps its previous value, which is
     * then returned. The engine is assigned before initEngine runs, so it stays set even when
     * initialization reports failure.
     */
    public static boolean init(Context ctx, String maskPath, String modelPath) {
        try {
            SegmentSdk sdk = getInstance();
            sdk.engine = new RenderEngine(sdk.engineFactory);

            if (!sdk.engineFactory.initEngine(ctx, maskPath, modelPath)) {
                Log.e("brariLio", "please check write permission!");
                permissionGranted = false;
            } else {
                permissionGranted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return permissionGranted;
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }

    /**
     * Double-checked locking on the volatile instance, so only one SegmentSdk is built.
     */
    public static SegmentSdk getInstance() {
        if (instance == null) {
            synchronized(SegmentSdk.class) {
                if (instance == null) {
                    instance = new SegmentSdk();
                }
            }
        }

        return instance;
    }

    public final int render(boolean mirror, int texID, float[] matrix, int w, int h) throws Exception {
        if (engine != null && permissionGranted && enabled.get()) {
            return engine.segmentToTexture(mirror, texID, matrix, w, h);
        }
        return -1;
    }

    public final boolean composite(ByteBuffer rgbaBuf, ByteBuffer rgbBuf, int w, int h) throws Exception {
        return engine.segmentBuffers(rgbaBuf, rgbBuf, w, h);
    }

    public final void release() {
        if (engine != null) {
            engine.release();
        }
    }
}
