package com.zalvidor.cs;

import com.zalvidor.cs.network.Subscription;

/**
 * All services having one or more notification concept and defining an observer interface shall implement this.
 * @param <Callback> the type of callback to use
 */
public interface Subscribeable<Callback> {
	/**
	 * This method registers the callback so that it will be notified on events.
	 *
	 * @param callback the callback to be notified on events
	 * @return the subscription for this subscription. This handle shall be used to unsubscribe.
     */
	Subscription subscribe(Callback callback);
}
