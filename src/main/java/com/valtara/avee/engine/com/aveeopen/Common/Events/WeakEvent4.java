/*
 * Passes four arguments to every handler stored as a key in listeners; a handler registered
 * through subscribeWeak also sits in the caller's hold list.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEvent4 <T1, T2, T3, T4>
{

	public interface Handler<T1, T2, T3, T4>
	{
		void invoke(T1 a, T2 b, T3 c, T4 d);
	}

    ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

    public void invoke(T1 a, T2 b, T3 c, T4 d)
    {
        Set<Handler> l = listeners.keySet();
        for (Handler h : l)
        {
            // Handlers return nothing, so invoke has no result and callers learn nothing about
            // which handlers ran.
            if (h != null) h.invoke(a, b, c, d);
        }
    }

    public Handler<T1, T2, T3, T4> subscribeHoldWeak(Handler<T1, T2, T3,T4> handler)
    {
        listeners.put(handler, this);
        return handler;
    }
    public void subscribeWeak(Handler<T1, T2, T3, T4> handler, List<Object> hold)
    {
        hold.add(handler);
        listeners.put(handler, this);
    }
}
