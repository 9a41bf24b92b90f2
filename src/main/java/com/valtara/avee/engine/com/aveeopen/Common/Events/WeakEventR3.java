/*
 * Collects a result from handlers stored as keys in listeners by calling each with three
 * arguments; the value kept is the one from the final handler in the key set's order.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEventR3 <T1, T2, T3, TResult>
{
    public interface Handler<T1, T2, T3, TResult>
    {
        TResult invoke(T1 a, T2 b, T3 c);
    }

    ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

    public TResult invoke(T1 a, T2 b, T3 c, TResult defaultResult)
    {
        // With no handlers, or only null keys, the loop never assigns, so defaultResult is
        // returned as given.
        TResult result=defaultResult;

        Set<Handler> l = listeners.keySet();
        for (Handler h : l)
        {
            if (h != null) result= (TResult) h.invoke(a, b, c);
        }

        return result;
    }

    public Handler<T1, T2, T3, TResult> subscribeHoldWeak(Handler<T1, T2, T3, TResult> handler)
    {
        listeners.put(handler, this);
        return handler;
    }
    public void subscribeWeak(Handler<T1, T2, T3, TResult> handler, List<Object> hold)
    {
        hold.add(handler);
        listeners.put(handler, this);
    }

}
