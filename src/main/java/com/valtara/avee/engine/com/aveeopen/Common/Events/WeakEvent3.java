/*
 * Sends three arguments to each handler stored as a key of listeners, with this event as its
 * value.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEvent3 <T1, T2, T3>
{
    public interface Handler<T1, T2, T3>
    {
        void invoke(T1 a, T2 b, T3 c);
    }

    ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

    public void invoke(T1 a, T2 b, T3 c)
    {
        Set<Handler> l = listeners.keySet();
        // The key set is taken at call time, and an empty map means invoke returns without calling
        // anything.
        for (Handler h : l)
        {
            if (h != null) h.invoke(a, b, c);
        }
    }

    public Handler<T1, T2, T3> subscribeHoldWeak(Handler<T1, T2, T3> handler)
    {
        listeners.put(handler, this);
        return handler;
    }
    public void subscribeWeak(Handler<T1, T2, T3> handler, List<Object> hold)
    {
        hold.add(handler);
        listeners.put(handler, this);
    }
}
