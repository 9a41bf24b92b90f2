/*
 * Passes one argument to each handler in listeners and returns the value from whichever handler
 * ran last, or defaultResult if none ran.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEventR1<T1, TResult>
{
    public interface Handler<T1, TResult>
    {
        TResult invoke(T1 a);
    }

    ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

    public TResult invoke(T1 a, TResult defaultResult)
    {
        // Starting from the default means an empty map yields it unchanged, e.g. invoke(x, false)
        // with no handlers returns false.
        TResult result=defaultResult;
        Set<Handler> l = listeners.keySet();
        for (Handler h : l)
        {
            if (h != null) result= (TResult) h.invoke(a);
        }

        return result;
    }

    public Handler<T1, TResult> subscribeHoldWeak(Handler<T1, TResult> handler)
    {
        listeners.put(handler, this);
        return handler;
    }
    public void subscribeWeak(Handler<T1, TResult> handler, List<Object> hold)
    {
        hold.add(handler);
        listeners.put(handler, this);
    }
}
