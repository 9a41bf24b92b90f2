/*
 * Delivers messages on the given Looper to the layer held through the weak reference. Once that
 * reference has been cleared, messages are dropped with a log line.
 */
package com.brarilio.segment.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class LayerHandler extends Handler
{
    private final WeakReference<LayerBase> layerRef;

    private LayerBase layer;

    public LayerHandler(LayerBase layer, LayerBase compositionLayer, Looper mainLooper)
    {
        super(mainLooper);
        this.layer = layer;
        this.layerRef = new WeakReference<>(compositionLayer);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // The layer is looked up again for each message because the weak reference can be cleared
        // at any time.
        LayerBase layer = layerRef.get();
        if(layer == null)
        {
            Log.e("LAY", "mWeakLayer=null");
            return;
        }
        int what = msg.what;
        switch(what)
        {
        case 7804:
            int width = msg.arg1;
            int height = msg.arg2;
        }
    }
}
