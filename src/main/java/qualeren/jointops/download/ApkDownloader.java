/*
 * Runs on its own thread to mirror an update server path into the app cache. It fetches name.json
 * first, then fetches name.apk only when the json's versionCode is higher than the apk installed
 * in the app directory, or when nothing is installed. Each download goes to a .tmp file and is
 * renamed onto the cache path only after a complete copy.
 */
package qualeren.jointops.download;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import net.qualeren.jointops.sdk.FileUtils;

import org.json.JSONObject;

/**
 * Fetches the update json into the cache, then the apk when it is newer
 * than the installed one
 */
public class ApkDownloader extends Thread{
	public static boolean SKIP_DOWNLOAD = false;

	private Context context;
	private String url;
	private String path;
	private String name;

	public ApkDownloader(Context context, String url, String path, String name){
		this.context = context;
		this.url = url;
		this.path = path;
		this.name = name;
	}

	/**
	 * Fetch a file into the cache through a temporary file, renamed when complete
	 * 
	 * @param fileName
	 * @return fetched
	 */
	private boolean fetch(String fileName){
		File dst = new File(FileUtils.getCacheFilePath(context, path + fileName));
		File tmp = new File(dst.getPath() + ".tmp");
		tmp.getParentFile().mkdirs();
		try{
			InputStream is = new URL(url + path + fileName).openStream();
			boolean done = FileUtils.copyStream(is, new FileOutputStream(tmp));
			is.close();
			return done && tmp.renameTo(dst);
		} catch(IOException e){
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void run(){
		if(fetch(name + ".json")){
			JSONObject json = FileUtils.parseJsonFile(FileUtils.getCacheFilePath(context, path + name + ".json"));
			PackageInfo installed = FileUtils.getApkPackageInfo(context, FileUtils.getDirFilePath(context, path + name + ".apk", 0));

			// a missing installed copy counts as older
			if(json != null && (installed == null || json.optInt("versionCode") > installed.versionCode)){
				fetch(name + ".apk");
			}
		}
	}
}
