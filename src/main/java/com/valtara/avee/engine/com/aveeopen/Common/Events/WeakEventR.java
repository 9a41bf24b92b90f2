/*
 * Asks each handler in listeners for a value and returns the last one obtained, or the caller's
 * default when no handler runs.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEventR<TResult>
{
    public interface Handler<TResult>
    {
        TResult invoke();
    }

    ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

    public TResult invoke(TResult defaultResult)
    {
        TResult result= defaultResult;
        
        Set<Handler> l = listeners.keySet();
        for (Handler h : l)
        {
            // Each call overwrites result: handlers returning 3 then 7 give 7, and one returning
            // null turns the result into null.
            if (h != null) result= (TResult) h.invoke();
        }
        
        return result;
    }

    public Handler<TResult> subscribeHoldWeak(Handler<TResult> handler)
    {
        listeners.put(handler, this);
        return handler;
    }

    public void subscribeWeak(Handler<TResult> handler, List<Object> hold)
    {
        hold.add(handler);
        listeners.put(handler, this);
    }
}
