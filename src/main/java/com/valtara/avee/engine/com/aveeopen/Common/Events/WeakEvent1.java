/*
 * Broadcasts one argument to each handler kept as a key in listeners, with this event as the
 * value; both subscribe methods return the handler, and subscribeWeak also stores it in the
 * caller's list.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEvent1<T1>
{
    public interface Handler<T1>
    {
        void invoke(T1 t1);
    }

    ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

    public void invoke(T1 t1)
    {
        // Handlers run in the key set's iteration order.
        Set<Handler> l = listeners.keySet();
        for (Handler h : l)
        {
            if (h != null) h.invoke(t1);
        }
    }

    public Handler<T1> subscribeHoldWeak(Handler<T1> handler)
    {
        listeners.put(handler, this);
        return handler;
    }

    public Handler<T1> subscribeWeak(Handler<T1> handler, List<Object> hold)
    {
        hold.add(handler);
        listeners.put(handler, this);
        return handler;

    }
}
