/*
 * Builds a loaded plugin from its parsed PackageInfo and its class loader. load first points the
 * package's data directory at pluginData. It then wraps the host context so that class loading,
 * the package name and the package manager all answer as the plugin. Last, it instantiates the
 * class named by applicationInfo.className as the Dispatcher.
 */
package net.qualeren.jointops.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * A loaded plugin: its context and its dispatcher
 */
public class PluginPackage{
	private Context context;
	private Dispatcher dispatcher;

	/**
	 * Create the plugin context and instantiate the plugin dispatcher
	 * 
	 * @param packageContext
	 * @param info
	 * @param pluginData
	 * @param loader
	 */
	public void load(Context packageContext, final PackageInfo info, String pluginData, final ClassLoader loader){
		info.applicationInfo.dataDir = pluginData;
		final PackageManager manager = new PackageManagerWrapper(packageContext.getPackageManager(), info);

		// plugin context, sees the plugin package through the wrapped package manager
		context = new ContextWrapper(packageContext){
			@Override
			public ClassLoader getClassLoader(){
				return loader;
			}

			@Override
			public String getPackageName(){
				return info.packageName;
			}

			@Override
			public PackageManager getPackageManager(){
				return manager;
			}
		};

		try{
			// Any failure here only prints a trace and leaves dispatcher null, which SdkCore
			// checks before calling onCreate.
			dispatcher = (Dispatcher) loader.loadClass(info.applicationInfo.className).newInstance();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public Context getContext(){
		return context;
	}

	public Dispatcher getDispatcher(){
		return dispatcher;
	}
}
