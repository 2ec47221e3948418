/*
 * Creates a DexClassLoader over a plugin apk, with pluginDir as its optimized-dex directory, no
 * native library path and the given parent, and keeps pluginDir as the plugin's data path.
 */
package net.qualeren.jointops.sdk;

import android.content.Context;

import dalvik.system.DexClassLoader;

/**
 * Plugin helper, holds the class loader of a plugin apk and its data directory
 */
public class PluginEnvironment{
	private ClassLoader classLoader;
	private String pluginData;

	public PluginEnvironment(Context packageContext, String apkPath, String pluginDir, ClassLoader parent){
		this.classLoader = new DexClassLoader(apkPath, pluginDir, null, parent);
		this.pluginData = pluginDir;
	}

	public ClassLoader getClassLoader(){
		return classLoader;
	}

	public String getPluginData(){
		return pluginData;
	}
}
