/*
 * Static helpers for file, asset and stream I/O, hex encoding, MD5 hashing, JSON loading and APK
 * archive inspection. The JSON loaders build on the text readers: parseJsonFile uses
 * readFileToString, parseJsonStream uses readStreamToString, and getAddonPackageName combines both
 * with cache-path and asset checks. Many helpers catch their own exceptions and return null, false
 * or an empty string instead of throwing, so callers must check results. The only shared state is
 * the constant hex digit table.
 */
package net.qualeren.jointops.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {
    private final static String TAG = FileUtils.class.getName();
    /**
     * Upper-case digits, so bytesToHex output is upper case.
     */
    protected final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Looks first for shareplus/addon.json under the cache directory. It falls back to the bundled
     * asset at the same path only when the cache copy is missing or fails to parse. Returns an
     * empty string when neither gives JSON or the JSON lacks a "package" key.
     */
    public static String getAddonPackageName(Context context) {
        String addonPackage = "";
        String filePath = getCacheFilePath(context, "shareplus/addon.json");
        JSONObject json = null;
        if(fileExists(filePath)) {
            json = parseJsonFile(filePath);
        }
        if(json == null && assetExists(context.getAssets(), "shareplus/addon.json")) {
            try {
                json = parseJsonStream(context.getAssets().open("shareplus/addon.json"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            if(json != null) addonPackage = json.getString("package");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addonPackage;
    }

    /**
     * Get relative internal cache file path from cacheDir.
     */
    public static String getCacheFilePath(Context context, String filePath){
        // Splitting on runs of slashes drops empty middle segments, so "a//b.json" becomes
        // cacheDir/a/b.json; no directories are created.
        String[] dirs = filePath.split("/+");
        File dir = context.getCacheDir();
        for(int i = 0; i< dirs.length; i++) {
            dir = new File(dir, dirs[i]);
        }
        return dir != null ? dir.getAbsolutePath() : null;
    }

    /**
     * Get file path relative to the app's private directory obtained from Context.getDir.
     */
    public static String getDirFilePath(Context context, String filePath, int mode){
        // The first segment names a Context.getDir directory, which Android creates with the given
        // mode if needed. Later segments are appended without creating anything: "data/x.json"
        // gives x.json inside getDir("data", mode).
        String[] dirs = filePath.split("/+");
        File dir = null;
        for(int i = 0; i< dirs.length; i++) {
            if(dir == null) dir = context.getDir(dirs[i], mode);
            else dir = new File(dir, dirs[i]);
        }
        // The result is null only for a path made of slashes alone, which splits into no segments.
        return dir != null ? dir.getAbsolutePath() : null;
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // Masking maps negative bytes into 0..255, so byte -1 becomes 255 and prints as "FF".
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static void writeStringToFile(String data, String filePath) {
        try {
            // Text is encoded with the platform default charset, any existing file is overwritten,
            // and failures are only printed.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(filePath))));
            bw.write(data);
            bw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean assetExists(AssetManager am, String fileName) {
        boolean exists = false;
        // Opening and closing the asset is the existence test; a null manager or an empty name
        // counts as missing.
        if(am != null &&  !fileName.equals("")) {
            try {
                am.open(fileName).close();
                exists = true;
            } catch (IOException e) {
            }
        }
        return exists;
    }

    public static boolean copyStream(InputStream is, OutputStream os) {
        boolean done = false;
        byte[] buf = new byte[4096];
        int len;
        try {
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            // Only the output stream is closed here; the input stays open for the caller. The
            // method returns true only when the copy and the close both succeed.
            os.close();
            done = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return done;
    }

    public static byte[] readStreamBytes(InputStream stream) {
        byte[] result = null;
        try {
            // Wraps the caller's stream but does not close it; null comes back only after an
            // IOException.
            BufferedInputStream origin = new BufferedInputStream(stream);
            final int BUFFER_SIZE = 4096;
            ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE * 2);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = origin.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            result = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] readFileBytes(String fileName) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        final int BUFFER_SIZE = 4096;
        try {
            File f = new File(fileName);
            fis = new FileInputStream(f);
            bis = new BufferedInputStream(fis);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE * 2);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // The finally block still runs and closes the streams after this return.
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream closes the file stream beneath it.
            try {
                if (bis != null) bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static JSONObject parseJsonStream(InputStream stream) {
        JSONObject result = null;
        String data = readStreamToString(stream);
        try {
            if(data != null)result = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static boolean isValidApkArchive(Context context, String filePath) {
        PackageManager pkgMgr = context.getPackageManager();
        // Parses the archive at filePath without installing it; a null PackageInfo means it could
        // not be read as a package.
        PackageInfo info = pkgMgr.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES |
                PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
        return info != null;
    }

    public static boolean fileExists(String fileName) {
        return new File(fileName).exists();
    }

    public static PackageInfo getApkPackageInfo(Context context, String filePath) {
        PackageManager pkgMgr = context.getPackageManager();
        return pkgMgr.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES |
                PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
    }

    public static String readStreamToString(InputStream stream) {
        StringBuilder builder = new StringBuilder();
        String line;
        BufferedReader reader;
        try {
        // Uses the platform default charset. Each line gains a trailing "\n", so non-empty text
        // always ends with one and "\r\n" endings become "\n".
        reader = new BufferedReader(new InputStreamReader(stream));
        while ((line = reader.readLine()) != null) {
            builder.append(line).append("\n");
        }
        reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Whatever was read before an error is still returned, so the result is never null.
        return builder.toString();
    }

    public static String computeMd5(String filePath) {
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream is = new FileInputStream(filePath);
            DigestInputStream dis = new DigestInputStream(is, md);
            byte[] buffer = new byte[8192];
            // The reads drive the digest; the bytes left in buffer are discarded.
            for(; dis.read(buffer) != -1; );
            dis.close();
            md5 = bytesToHex(md.digest());
            Log.d(TAG, String.format("%s, md5:%s", filePath, md5));
        } catch (Exception e) {
            e.printStackTrace();
            md5 = null;
        }
        return md5;
    }

    public static JSONObject parseJsonFile(String filePath) {
        JSONObject result = null;
        String data = readFileToString(filePath);
        // An empty string stands for both a missing file and an empty one, and it is logged
        // instead of parsed.
        if(data.equals("")) {
            Log.e(TAG, "loadStringFromFile error: " + filePath);
        } else {
            try {
                result = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public static void deleteFile(Context context, String filePath) {
        File file	= new File(filePath);
        if(file.exists()) {
            file.delete();
        }
    }

    public static String readFileToString(String filePath) {
        String result = "";
        File jsonFile = new File(filePath);
        // A missing file is logged and yields "" rather than null.
        if(!jsonFile.exists()) Log.e(TAG, filePath + " not exists");
        else {
            try {
                result =  readStreamToString(new FileInputStream(jsonFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
