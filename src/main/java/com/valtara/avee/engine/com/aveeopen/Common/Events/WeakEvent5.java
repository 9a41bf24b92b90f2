/*
 * Fans five arguments out to each handler kept as a key in listeners, as the smaller events here
 * do.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import com.valtara.avee.engine.collections.ConcurrentWeakHashMap;

import java.util.List;
import java.util.Set;

public class WeakEvent5 <T1, T2, T3, T4, T5>
	{

		public interface Handler<T1, T2, T3, T4, T5>
    	{
    		void invoke(T1 a, T2 b, T3 c, T4 d, T5 e);
    	}

        ConcurrentWeakHashMap listeners = new ConcurrentWeakHashMap();

        public void invoke(T1 a, T2 b, T3 c, T4 d, T5 e)
        {
            Set<Handler> l = listeners.keySet();
            for (Handler h : l)
            {
                // An exception from one handler stops the loop, so later handlers are not called.
                if (h != null) h.invoke(a, b, c, d, e);
            }
        }

        /**
         * Returning the same handler lets a caller subscribe and keep its own reference in one
         * expression.
         */
        public Handler<T1, T2, T3, T4, T5> subscribeHoldWeak(Handler<T1, T2, T3, T4, T5> handler)
        {
            listeners.put(handler, this);
            return handler;
        }

        public void subscribeWeak(Handler<T1, T2, T3, T4, T5> handler, List<Object> hold)
        {
            hold.add(handler);
            listeners.put(handler, this);
        }
    }
