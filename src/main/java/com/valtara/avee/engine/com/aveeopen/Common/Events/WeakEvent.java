/*
 * Broadcasts a no-argument notification to each handler stored as a key in listeners;
 * subscribeWeak also puts the handler into the caller's list, which keeps a reference to it.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEvent
{
    public interface Handler
    {
        void invoke();
    }
    
    ConcurrentWeakHashMap listeners =new ConcurrentWeakHashMap();
    
    public void invoke()
    {
        Set<Handler> l = listeners.keySet();
        for (Handler h: l)
        {
            // Null keys from the set are skipped rather than called.
            if(h !=null ) h.invoke();
        }

    }

    public Handler subscribeHoldWeak(Handler handler)
    {
        listeners.put(handler,this);
        return handler;
    }

    public void subscribeWeak(Handler handler, List<Object> hold)
    {
        hold.add(handler);
        listeners.put(handler,this);
    }
}
