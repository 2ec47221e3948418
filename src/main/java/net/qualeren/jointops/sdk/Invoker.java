/*
 * Static front end over one shared SdkCore. initialize creates it on the first call, and attach,
 * start and invoke forward to it only while isAvailable finds the core with a dispatcher and a
 * package context. terminate tears it down and clears the field, so a later initialize builds a
 * new one. Calls made before initialize or after terminate are dropped without notice.
 */
package net.qualeren.jointops.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.qualeren.jointops.sdk.listener.DispatchListener;
import net.qualeren.jointops.sdk.nativ.NativeAdapter;

public class Invoker extends SdkCore{
	private static SdkCore instance = null;
	
	
	/**
	 * Initialize the core once and return it
	 * 
	 * @param packageContext
	 * @param config
	 * @return core
	 */
	public static SdkCore initialize(Context packageContext, Bundle config){
		// create core only if one is not already present
		if(instance == null){
			// don't initialize native adapter unless requested
			boolean nativeEnabled = config.getBoolean("native-enable");

			// initialize core
			instance = new SdkCore(packageContext, config);

			// if is native enabled, send init message
			if(nativeEnabled){
				// Runs only when this call created the core. A missing native-enable key reads as
				// false, and the config passed to later initialize calls is ignored.
				NativeAdapter.init("RESULT_TYPE_INIT");
			}

		}

		return instance;
	}
	
	/**
	 * Attaches an activity to the core
	 * 
	 * @param act
	 * @param input
	 * @param listener
	 */
	public static void attachActivity(Activity act, Intent input, DispatchListener listener){
		if(isAvailable()){
			instance.attachAct(act, input, listener);
		}
	}
	
	/**
	 * Opposite of attachActivity, detaches the current activity from the core
	 */
	public static void detachActivity(){
		// Checks only for null, not isAvailable, so detach still reaches a core whose dispatcher
		// or context is gone.
		if(instance != null){
			instance.detachAct();
		}
	}
	
	/**
	 * Tears down and releases the core
	 */
	public static void terminate(){
		if(instance != null){
			instance.tearDown();
			// Clearing the field after tearDown is what lets the next initialize create a fresh
			// core instead of returning the old one.
			instance = null;
		}
	}
	
	/**
	 * Get the sdk core
	 * 
	 * @return core
	 */
	public static SdkCore getInstance(){
		return instance;
	}
	
	/**
	 * If the core is (still) available
	 * 
	 * @return is available
	 */
	public static boolean isAvailable(){
		// check that the core exists and the dispatcher
		return instance != null && instance.getDispatcher() != null && instance.getPackageContext() != null;
	}
	
	/**
	 * Starts an new activity using a intent
	 * 
	 * @param input
	 * @param listener
	 */
	public static void startActivity(Intent input, DispatchListener listener){
		if(isAvailable()){
			instance.startActivityImpl(input, listener);
		}
	}
	
	/**
	 * Invokes a JoinOps module
	 * 
	 * @param input
	 * @param listener
	 */
	public static void invoke(Intent input, DispatchListener listener){
		if(isAvailable()){
			instance.invokeImpl(input, listener);
		}
	}	

	protected Invoker(Context packageContext, Bundle config){
		super(packageContext, config);
	}
}
