/*
 * Queries each handler in listeners with five arguments and returns the value from the handler
 * called last; subscribeWeak also records the handler in the caller's hold list.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEventR5 <T1, T2, T3, T4, T5, TResult>
		{

			public interface Handler<T1, T2, T3, T4, T5, TResult>
    		{
    			TResult invoke(T1 a, T2 b, T3 c, T4 d, T5 e);
    		}

			ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

			public TResult invoke(T1 a, T2 b, T3 c, T4 d, T5 e,TResult defaultResult)
			{
                // Seeding result with defaultResult means a caller passing null gets null back
                // when no handler runs.
                TResult result=defaultResult;

				Set<Handler> l = listeners.keySet();
				for (Handler h : l)
				{
					if (h != null) result= (TResult) h.invoke(a, b, c, d, e);
				}

				return result;
			}

			public Handler<T1, T2, T3, T4, T5,TResult> subscribeHoldWeak(Handler<T1, T2, T3, T4, T5,TResult> handler)
			{
				listeners.put(handler, this);
				return handler;
			}
			public void subscribeWeak(Handler<T1, T2, T3, T4, T5,TResult> handler, List<Object> hold)
			{
				hold.add(handler);
				listeners.put(handler, this);
			}
		}
