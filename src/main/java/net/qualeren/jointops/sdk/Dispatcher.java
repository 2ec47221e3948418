package net.qualeren.jointops.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry point of the addon, named as android:name of its manifest's application
 */
public interface Dispatcher{
	/**
	 * Called once, after the addon is loaded
	 * 
	 * @param pluginContext
	 * @param config
	 */
	public void onCreate(Context pluginContext, Bundle config);

	/**
	 * Handles a call, answering the listener registered under the __listener_id__ extra
	 * 
	 * @param context
	 * @param input
	 */
	public void dispatch(Context context, Intent input);
}
