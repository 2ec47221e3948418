/*
 * Stores listeners under ids so that a later callback can claim them. Ids come from a shared
 * atomic counter and start at 1, and 0 means no listener was given.
 */
package net.qualeren.jointops.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.qualeren.jointops.sdk.listener.DispatchListener;

/**
 * Handles a hashmap that keeps listeners over api calls, rather
 * than fire and forget there needs to be some form of stored
 * reference that can be retrieved when co-called
 */
public class ListenerRegistry{
	private static AtomicLong idCounter = new AtomicLong(0);
	private static Map<Long, DispatchListener> listeners = Collections.synchronizedMap(new HashMap<Long, DispatchListener>());		

	/**
	 * Register the listener, returns id of registered
	 * listener for later retrieval
	 * 
	 * @param listener
	 * @return id
	 */
	public static long registerListener(DispatchListener listener){
		long id = 0;

		// check that there was a listener supplied
		if(listener != null){
			// create id and set listener
			id = idCounter.incrementAndGet();
			listeners.put(id, listener);
		}

		return id;
	}
	
	/**
	 * Takes listener with identifier "id"
	 * 
	 * @param id
	 * @return listener
	 */
	public static DispatchListener takeListener(long id){
		// Removing means each id yields its listener once; a second take, an unknown id or 0
		// returns null.
		return listeners.remove(id);
	}
}
