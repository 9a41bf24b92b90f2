/*
 * Delivers two arguments to each handler held as a key in listeners; subscribeHoldWeak returns the
 * handler, while subscribeWeak stores it in the supplied list.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEvent2<T1, T2>
{
    public interface Handler<T1, T2>
    {
        void invoke(T1 a, T2 b);
    }

    ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

    public void invoke(T1 a, T2 b)
    {
        Set<Handler> l = listeners.keySet();
        for (Handler h : l)
        {
            // Every handler gets the same a and b objects, so changes one handler makes are seen
            // by later ones.
            if (h != null) h.invoke(a, b);
        }
    }

    public Handler<T1, T2> subscribeHoldWeak(Handler<T1, T2> handler)
    {
        listeners.put(handler, this);
        return handler;
    }

    public void subscribeWeak(Handler<T1, T2> handler, List<Object> hold)
    {
        hold.add(handler);
        listeners.put(handler, this);
    }
}
