/*
 * Keeps at most one five-argument handler through a WeakReference and forwards invoke to it; each
 * subscribe call replaces the previous handler, and clear forgets it.
 */
package com.valtara.avee.engine.com.aveeopen.Common.Events;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeakDelegate5<T1, T2, T3, T4, T5>
	{
		public interface Handler<T1,T2,T3,T4,T5>
		{
			void invoke(T1 a, T2 b, T3 c, T4 d, T5 e);
		}

		WeakReference<Handler<T1,T2,T3,T4,T5>> listenerWeak= new WeakReference<Handler<T1,T2,T3,T4,T5>>(null);
		
		public void clear()
		{
			listenerWeak= new WeakReference<Handler<T1,T2,T3,T4,T5>>(null);
		}
		
		public void invoke(T1 a, T2 b, T3 c, T4 d, T5 e)
		{
			// Reading the reference once into a local keeps the handler strongly reachable between
			// the null check and the call.
			Handler<T1, T2, T3, T4, T5> listener = listenerWeak.get();
			
			if(listener!=null)
				listener.invoke(a, b, c, d, e);
		}

		public Handler subscribeHoldWeak (Handler<T1, T2, T3, T4, T5> handler)
		{
			this.listenerWeak = new WeakReference(handler);
			return handler;
		}
		
		public WeakDelegate5<T1,T2,T3,T4,T5> subscribeWeak(Handler<T1, T2, T3, T4, T5> handler,  List<Object> ref)
		{
			// The caller's list keeps a strong reference to the handler, which the WeakReference
			// field alone does not provide.
			ref.add(handler);
			this.listenerWeak= new WeakReference(handler);
			return this;
		}

		
	}
