/*
 * Loads the installed addon and routes host calls to its Dispatcher. The constructor lets
 * ApkUpdater prepare the addon under shareplus and calls the dispatcher's onCreate with the
 * config. attachAct and detachAct choose whether later calls carry the activity or the package
 * context. invokeImpl and startActivityImpl both store the listener in ListenerRegistry and put
 * its id under __listener_id__, so the receiving side can take it back. tearDown clears both
 * activity and dispatcher.
 */
package net.qualeren.jointops.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.qualeren.jointops.sdk.listener.DispatchListener;

public class SdkCore{
	private final static String LISTENER_ID = "__listener_id__";

	private Context packageContext;
	private Dispatcher dispatcher;
	private Activity activity;

	/**
	 * Prepares the addon files and loads the installed addon
	 * 
	 * @param packageContext
	 * @param config
	 */
	protected SdkCore(Context packageContext, Bundle config){
		this.packageContext = packageContext;
		this.dispatcher = null;
		this.activity = null;

		ApkUpdater updater = new ApkUpdater(packageContext, "shareplus/addon", "shareplus/dex", SdkCore.class.getClassLoader());
		if(updater.hasInstalledCopy()){
			PluginPackage pkg = updater.loadInstalled();
			dispatcher = pkg.getDispatcher();
			// A dispatcher that failed to instantiate is null here, so onCreate is skipped.
			if(dispatcher != null){
				dispatcher.onCreate(pkg.getContext(), config);
			}
		}
	}

	public Context getPackageContext(){
		return packageContext;
	}

	public Dispatcher getDispatcher(){
		return dispatcher;
	}

	/**
	 * Keeps the activity as context of later calls and dispatches input from it
	 * 
	 * @param act
	 * @param input
	 * @param listener
	 */
	protected void attachAct(Activity act, Intent input, DispatchListener listener){
		activity = act;
		invokeImpl(input, listener);
	}

	protected void detachAct(){
		activity = null;
	}

	/**
	 * Starts an activity from the attached activity, else as a new task
	 * 
	 * @param input
	 * @param listener
	 */
	protected void startActivityImpl(Intent input, DispatchListener listener){
		// The listener is registered again on every call, so each intent carries its own id.
		input.putExtra(LISTENER_ID, ListenerRegistry.registerListener(listener));
		if(activity != null){
			activity.startActivity(input);
		}
		else{
			// Starting an activity from a context that is not an activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			input.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			packageContext.startActivity(input);
		}
	}

	/**
	 * Hands the input to the addon's dispatcher
	 * 
	 * @param input
	 * @param listener
	 */
	protected void invokeImpl(Intent input, DispatchListener listener){
		input.putExtra(LISTENER_ID, ListenerRegistry.registerListener(listener));
		dispatcher.dispatch(activity != null ? activity : packageContext, input);
	}

	protected void tearDown(){
		detachAct();
		dispatcher = null;
	}
}
