/*
 * Calls each handler in listeners with two arguments and returns the last returned value,
 * discarding earlier ones; defaultResult comes back only when no handler runs.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEventR2 <T1, T2, TResult>
{
	public interface Handler<T1, T2, TResult>
	{
		TResult invoke(T1 a, T2 b);
	}

    ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

    public TResult invoke(T1 a, T2 b, TResult defaultResult)
    {
        TResult result=defaultResult;

        Set<Handler> l = listeners.keySet();
        for (Handler h : l)
        {
            // The unchecked cast does nothing at run time; a value of the wrong type only fails
            // where the caller uses the result.
            if (h != null) result= (TResult) h.invoke(a, b);
        }

        return result;
    }

    public Handler<T1, T2, TResult> subscribeHoldWeak(Handler<T1, T2, TResult> handler)
    {
        listeners.put(handler, this);
        return handler;
    }

    public void subscribeWeak(Handler<T1, T2, TResult> handler, List<Object> hold)
    {
        hold.add(handler);
        listeners.put(handler, this);
    }

}
