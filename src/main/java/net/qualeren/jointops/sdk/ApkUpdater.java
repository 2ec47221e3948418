/*
 * Keeps a plugin APK in app-private storage current and loads it. The constructor calls
 * prepareFiles, which first creates the plugin directory. It then promotes a cached copy into the
 * install path when hasPendingUpdate finds it newer than the installed one, or finds the installed
 * one missing or unreadable. Next it recopies the bundled asset when isCurrentVersionValid reports
 * the install missing, unreadable or below the versionCode in the asset JSON, and finally starts
 * an ApkDownloader unless downloads are skipped. Every version comparison reads versionCode from
 * archive files through PackageManager.getPackageArchiveInfo, and the asset, cache and install
 * paths all derive from the same apkName; loadInstalled later turns the installed archive into a
 * PluginPackage.
 */
package net.qualeren.jointops.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import qualeren.jointops.download.ApkDownloader;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdater{
	private final static String logTag = ApkUpdater.class.getName();

	/**
	 * Read once when the class loads: the jointops.update.url system property wins, otherwise the
	 * built-in default is used, and every instance hands this same base to its ApkDownloader.
	 */
	private static String updateUrl = System.getProperty("jointops.update.url", "http://update.appupdate.example/");

	private Context context;
	private String apkName;
	private String jsonName;
	private String pluginDir;
	private ApkDownloader downloader;
	/**
	 * Set to true only after copyAssetToInstallDir or moveUpdateIntoPlace finished its copy
	 * without an IOException; nothing resets it, so it stays true for the life of this instance.
	 */
	private boolean updated;
	private ClassLoader classLoader;

	/**
	 * 
	 * @param context
	 * @param apkName
	 * @param pluginDir
	 * @param parent
	 */
	public ApkUpdater(Context context, String apkName, String pluginDir, ClassLoader parent){
		// prepareFiles, called at the end of this constructor, reads context, apkName and
		// pluginDir, so these assignments must stay ahead of that call.
		this.downloader = null;
		this.updated = false;

		this.context = context;
		// apkName may carry a relative directory, e.g. "plugins/core" gives "plugins/core.apk" and
		// "plugins/core.json"; the same relative name addresses the asset, the cache file and the
		// installed file.
		this.apkName = apkName + ".apk";
		this.jsonName = apkName + ".json";
		this.pluginDir= pluginDir;
		this.classLoader = parent;

		// prepare update files
		prepareFiles();		
	}

	/**
	 * Check whether the json configuration in the assets has a higher version
	 * 
	 * @param version
	 * @return isNewer
	 */
	private boolean isNewerThanJson(int version){
		boolean isNewer = false;
		
		// True only for a strictly higher versionCode: installed 3 with JSON 4 gives true, JSON 3
		// gives false. A missing asset, a null parse result or a missing versionCode all leave
		// false, so the installed copy then counts as current.
		try{
			// get json configuration
			JSONObject config = FileUtils.parseJsonStream(context.getAssets().open(jsonName));

			// compare with json configuration
			if(config != null && config.getInt("versionCode") > version){
				isNewer = true;
			}
		}
		catch(JSONException e){
			e.printStackTrace();
		} catch(IOException e) {
        }

		return isNewer;		
	}

	/**
	 * Check whether the source package is not older than the destination package
	 * 
	 * @param pm
	 * @param flags
	 * @param srcName
	 * @param dstName
	 * @return isNewer
	 */
	private boolean isNewerPackage(PackageManager pm, int flags, String srcName, String dstName){
		// get information about the packages
		PackageInfo srcInfo = pm.getPackageArchiveInfo(srcName, flags);
		PackageInfo dstInfo = pm.getPackageArchiveInfo(dstName, flags);

		// Starts true so that a missing or unreadable destination never blocks the source. An
		// unreadable source gives false, and equal versions pass: source 5 against destination 5
		// gives true, source 4 against 5 gives false.
		boolean isNewer = true;

		// check if source was found
		if(srcInfo == null){
			isNewer = false;
		}
		// compare against the destination if it exists
		else if(dstInfo != null){
			int srcVersion = srcInfo.versionCode;
			int dstVersion = dstInfo.versionCode;

			// version is specified as incremental integer
			if(srcVersion < dstVersion){
				isNewer = false;
			}			
		}

		return isNewer;		
	}
	
	/**
	 * Start downloading an update
	 */
	private void startDownloader(){
		String path = "";
		String[] pathSplit = apkName.split("/");

		// concatenate path minus last element
		int i = 0;
		// Splits the relative name back into directory and base name: "plugins/core.apk" yields
		// path "plugins/" and name "core", and without a slash the path stays empty. Only the text
		// before the first dot is kept, so "core.v2.apk" yields "core".
		for(; i < pathSplit.length-1; ++i){
			path += pathSplit[i] + "/";
		}

		// get name of file
		String name = pathSplit[i].split("\\.")[0];

		// create new downloader instance
		downloader = new ApkDownloader(context, updateUrl, path, name);
		downloader.start();		
	}
	
	/**
	 * Read dex time from APK archive
	 * 
	 * @param archive
	 * @return dexTime
	 */
	public long readDexTime(String archive){
		// Returns 0 when the file is absent, has no entry named exactly classes.dex, or reading
		// fails; otherwise it returns that entry's ZipEntry.getTime, which is -1 when the archive
		// stores no time.
		long dexTime = 0;

		// if the file do exists
		if(FileUtils.fileExists(archive)){
			ZipInputStream zip = null;

			// Entries are read in order until classes.dex or the end of the archive; other dex
			// entries such as classes2.dex are not considered.
			try{
				// create a zip input from archive
				zip = new ZipInputStream(new FileInputStream(new File(archive)));

				// loop until the dex entry or the end of the archive
				for(;;){
					// get next zip entry
					ZipEntry entry = zip.getNextEntry();

					// if no entry was found
					if(entry == null){
						break;
					}
					// if the entry was found
					else if(entry.getName().equals("classes.dex")){
						// set dex time
						dexTime = entry.getTime();
						break;
					}

					// close current entry
					zip.closeEntry();
				}
			} catch(IOException e) {
        		e.printStackTrace();
        	} finally{
				if(zip != null){
					try {
						zip.close();
					} catch(IOException e) {
        				e.printStackTrace();
        			}
				}
			}
		}

		return dexTime;
	}
	
	/**
	 * Create plugin helper
	 * 
	 * @param packageContext
	 * @param apkPath
	 * @param pluginDir
	 * @param parent
	 * @return helper
	 */
	protected PluginEnvironment createPluginHelper(Context packageContext, String apkPath, String pluginDir, ClassLoader parent){
		return new PluginEnvironment(packageContext, apkPath, pluginDir, parent);
	}
	
	/**
	 * Prepare all update files, this will copy from assets if no files exists,
	 * however this function will not crash if no assets could be found
	 */
	public void prepareFiles(){
		// create plugin directory
		String dir = FileUtils.getDirFilePath(context, pluginDir, 0);
		if(!FileUtils.fileExists(dir)){
			File file = new File(dir);
			file.mkdirs();
		}
		
		// check if there is a pending update
		if(hasPendingUpdate()){
			// Promotion runs before the asset check, so isCurrentVersionValid then judges the
			// freshly promoted file: a downloaded version still below the asset JSON's versionCode
			// is overwritten by the asset in the next step.
			moveUpdateIntoPlace();
		}

		// check if installed version is valid
		if(isCurrentVersionValid()){
			// isCurrentVersionValid returns true when an install is needed, so this branch
			// replaces a missing, unreadable or outdated install with the bundled asset.
			copyAssetToInstallDir();
		}
		
		// start downloading
		if(!ApkDownloader.SKIP_DOWNLOAD){
			startDownloader();
		}
	}
	
	/**
	 * Load plugin from apk and return wrapped data
	 * 
	 * @param packageContext
	 * @param apkPath
	 * @param pluginDir
	 * @param parent
	 * @return information
	 */
	public PluginPackage loadPlugin(Context packageContext, String apkPath, String pluginDir, ClassLoader parent){
		// get context package manager
		PackageManager manager = packageContext.getPackageManager();

		// read package information
		PackageInfo pkgInfo = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_CONFIGURATIONS | PackageManager.GET_GIDS | PackageManager.GET_INSTRUMENTATION | PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_SIGNATURES);
		// pkgInfo is passed on as is, even when the archive could not be parsed and it is null;
		// the helper's class loader and plugin data go to PluginPackage.load along with it.
		PluginEnvironment helper = createPluginHelper(packageContext, apkPath, pluginDir, parent);	
		PluginPackage pkg = new PluginPackage();
		ClassLoader loader = helper.getClassLoader();
		pkg.load(packageContext, pkgInfo, helper.getPluginData(), loader);

		return pkg;
	}
	
	
	/**
	 * Empty hook, does nothing by default
	 */
	public void onPrepared(){

	}
	
	/**
	 * Check if there is a pending update in cache
	 * 
	 * @return pending update
	 */
	public boolean hasPendingUpdate(){
		// get path to cache file
		String cache = FileUtils.getCacheFilePath(context, apkName);

		// check if a file exists, then read package
		if(new File(cache).exists()){
			// True only when the cached archive parses and the installed archive is missing,
			// unparseable or strictly older: cache 7 against installed 6 gives true, 7 against 7
			// gives false. An unparseable cache gives false and is left in place.
			PackageManager manager = context.getPackageManager();
			PackageInfo pkgInfo = manager.getPackageArchiveInfo(cache, PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
			
			if(pkgInfo != null){
				// now, check install location
				String dst = FileUtils.getDirFilePath(context, apkName, 0);
				
				// if destination does not exist
				if(!new File(dst).exists()){
					return true;
				}
				
				// retrieve destination package information
				PackageInfo dstInfo = manager.getPackageArchiveInfo(dst, PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
				
				// if information can't be retrieved
				if(dstInfo == null){
					return true;
				}
				
				// if cache version is newer than the installed one
				if(pkgInfo.versionCode > dstInfo.versionCode){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Check if the installed apk is missing or older than the json configured version
	 * 
	 * @return update
	 */
	public boolean isCurrentVersionValid(){
		// Despite the name, true means an install is needed. Starting at true makes a missing or
		// unparseable install count as needing one; otherwise the JSON versionCode must exceed the
		// installed one, e.g. installed 2 with JSON 3.
		boolean needsInstall = true;
		// check if current version is already the highest possible
		String dst = FileUtils.getDirFilePath(context, apkName, 0);
		if(new File(dst).exists()){
			PackageManager pm = context.getPackageManager();
			PackageInfo pkgInfo = pm.getPackageArchiveInfo(dst, PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
			if(pkgInfo != null){
				needsInstall = isNewerThanJson(pkgInfo.versionCode);
			}
		}
		
		// check if installed version is newer than json configured
		return needsInstall;
	}

	/**
	 * Copies the asset apk into the cache if it is not older than the cached one,
	 * then checks whether the cache is not older than the installed copy
	 */
	public boolean verifyAssetInstall(){
		PackageManager pm= context.getPackageManager();

		// check asset against cache
		String src = FileUtils.getCacheFilePath(context, apkName);
		try{
			// create temp files
			new File(src).getParentFile().mkdirs();
			// The asset is first written to the cache name plus ".in", so that its version can be
			// compared before the cache is overwritten. The ".in" file is deleted only after a
			// replacement; when the asset is older, it stays on disk.
			String tmpFile = src + ".in";

			// extract asset into a temp file
			FileUtils.copyStream(context.getAssets().open(apkName), new FileOutputStream(new File(tmpFile)));

			// replace the cache if the asset is not older
			if(isNewerPackage(pm, PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES, tmpFile, src)){
				// move update into place
				FileUtils.copyStream(new FileInputStream(new File(tmpFile)), new FileOutputStream(new File(src)));
				new File(tmpFile).delete();
			}
		} catch(FileNotFoundException e) {
          e.printStackTrace();
		} catch(IOException e){
            e.printStackTrace();
        }

		// compare cache with installed package
		String dst = FileUtils.getDirFilePath(context, apkName, 0);
		// True when the cache parses and is not older than the install, or when the install is
		// missing or unreadable; an IOException above skips the replacement but still reaches this
		// comparison.
		return isNewerPackage(pm, PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES, src, dst);
	}
	
	/**
	 * Check whether there exists a installed copy, you should always check
	 * isCurrentVersionValid before checking this to ensure that what is
	 * installed is indeed updated
	 * 
	 * @return installedCopy
	 */
	public boolean hasInstalledCopy(){
		String dstName = FileUtils.getDirFilePath(context, apkName, 0);
		return context.getPackageManager().getPackageArchiveInfo(dstName, PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES) != null;
	}

	/**
	 * Copy current asset to the install directory
	 */
	public void copyAssetToInstallDir(){
		String dstName = FileUtils.getDirFilePath(context, apkName, 0);
		new File(dstName).getParentFile().mkdirs();
		try{
			// transfer over
			FileUtils.copyStream(context.getAssets().open(apkName), new FileOutputStream(new File(dstName)));
			// Overwrites the installed archive; updated is set only when the copy returns
			// normally.
			updated = true;
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Copy the current asset into the cache directory
	 */
	public void copyAssetToCache(){
		String dstName = FileUtils.getCacheFilePath(context, apkName);
		new File(dstName).getParentFile().mkdirs();
		try{
			// transfer over
			FileUtils.copyStream(context.getAssets().open(apkName), new FileOutputStream(new File(dstName)));
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Move update from cache into install dir
	 */
	public void moveUpdateIntoPlace(){
		// retrieve paths
		String srcName = FileUtils.getCacheFilePath(context, apkName);
		String dstName = FileUtils.getDirFilePath(context, apkName, 0);
		
		new File(dstName).getParentFile().mkdirs();
		try {
			// Copies and then deletes instead of renaming. On an IOException the method returns
			// before the delete, so the cache file survives and hasPendingUpdate offers it again
			// on the next prepareFiles.
			FileUtils.copyStream(new FileInputStream(srcName), new FileOutputStream(new File(dstName)));
		} catch(IOException e) {
            e.printStackTrace();
            return;
        }

        // delete old source path
        new File(srcName).delete();

        // set updated state
        updated = true;
    }

	/**
	 * Loads the current update that is located on disk
	 * 
	 * @return loadedUpdate
	 */
	public PluginPackage loadInstalled(){
		String apkPath = FileUtils.getDirFilePath(context, apkName, 0);
		// Both paths are resolved through getDirFilePath with mode 0, matching where prepareFiles
		// created the directory, and the parent class loader is the one given to the constructor.
		String pluginDir = FileUtils.getDirFilePath(context, this.pluginDir, 0);
		return loadPlugin(context, apkPath, pluginDir, classLoader);

	}

	/**
	 * Check if update sequence found and replaced current
	 * installed update
	 * 
	 * @return updated
	 */
	public boolean wasUpdated(){
		return updated;
	}

}
