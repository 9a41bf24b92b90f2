/*
 * Runs each handler in listeners with four arguments and hands back the last result, so with
 * several handlers the answer depends on the key set's iteration order.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEventR4 <T1, T2, T3, T4, TResult>
{

    public interface Handler<T1, T2, T3, T4, TResult>
    {
        TResult invoke(T1 a, T2 b, T3 c, T4 d);
    }

    ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

    public TResult invoke(T1 a, T2 b, T3 c, T4 d, TResult defaultResult)
    {
        TResult result=defaultResult;

        Set<Handler> l = listeners.keySet();
        for (Handler h : l)
        {
            if (h != null) result= (TResult) h.invoke(a, b, c, d);
        }
        // For example, invoke(a, b, c, d, -1) returns -1 when listeners is empty, or 4 if the only
        // handler returns 4.
        return result;
    }

    public Handler<T1, T2, T3, T4, TResult> subscribeHoldWeak(Handler<T1, T2, T3, T4, TResult> handler)
    {
        listeners.put(handler, this);
        return handler;
    }
    public void subscribeWeak(Handler<T1, T2, T3, T4, TResult> handler, List<Object> hold)
    {
        hold.add(handler);
        listeners.put(handler, this);
    }

}
