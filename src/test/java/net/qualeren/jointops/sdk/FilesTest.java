/*
 * Pins down helpers the updater relies on, under Robolectric. AxmlPrinter is checked on the
 * compiled manifest of version 3 of the addon, and the package manager is checked through the
 * loaded addon's context. FileUtils is checked on addon package lookup, path normalisation, MD5,
 * JSON parsing and line reading. Missing, empty or unparsable input is expected to give null or an
 * empty result rather than an exception.
 */
package net.qualeren.jointops.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qualeren.jointops.download.ApkDownloader;

/**
 * Manifest printing, the addon's package manager and the file helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private Application app;

    @Before
    public void setUp() {
        ApkDownloader.SKIP_DOWNLOAD = true;
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void compiledManifestPrintsAsIndentedLines() throws Exception {
        File apk = new File(System.getProperty("jointops.apks"), "addon-3.apk");
        byte[] manifest;
        try (ZipFile zip = new ZipFile(apk)) {
            manifest = FileUtils.readStreamBytes(zip.getInputStream(zip.getEntry("AndroidManifest.xml")));
        }
        // The expected output is four lines, with versionCode printed as "resourceID 0x3", the
        // package name present, and two spaces of indent per nesting level.
        String[] lines = new String(new AxmlPrinter(manifest).toByteArray()).split("\n");

        assertEquals(4, lines.length);
        assertTrue(lines[0], lines[0].startsWith("<manifest versionCode=\"resourceID 0x3\""));
        assertTrue(lines[0], lines[0].contains(" package=\"net.qualeren.jointops.addon\""));
        assertEquals("  <application name=\"addon.AddonDispatcher\">", lines[1]);
        assertTrue(lines[2], lines[2].startsWith("  </application>"));
        assertTrue(lines[3], lines[3].startsWith("</manifest>"));
    }

    @Test
    public void addonContextSeesTheAddonBesideTheDevicePackages() throws Exception {
        ApkUpdater updater = new ApkUpdater(app, "shareplus/addon", "shareplus/dex", getClass().getClassLoader());
        // The addon context's package manager answers for the addon package and also for the host
        // app. Its installed-package list holds both, and the host's app_id meta-data stays
        // readable through it.
        PackageManager pm = updater.loadInstalled().getContext().getPackageManager();

        assertEquals("net.qualeren.jointops.addon", pm.getPackageInfo("net.qualeren.jointops.addon", 0).packageName);
        assertEquals(app.getPackageName(), pm.getPackageInfo(app.getPackageName(), 0).packageName);
        List<String> installed = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            installed.add(info.packageName);
        }
        assertTrue(installed.contains("net.qualeren.jointops.addon"));
        assertTrue(installed.contains(app.getPackageName()));
        assertEquals("example-game", pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("app_id"));
    }

    @Test
    public void addonPackageNamePrefersTheCacheCopy() {
        String cached = FileUtils.getCacheFilePath(app, "shareplus/addon.json");
        // With no cached json the name comes from the bundled asset, and a cached json's package
        // field then takes precedence.
        assertEquals("net.qualeren.jointops.addon", FileUtils.getAddonPackageName(app));

        new File(cached).getParentFile().mkdirs();
        FileUtils.writeStringToFile("{\"package\": \"net.qualeren.jointops.newaddon\"}", cached);
        assertEquals("net.qualeren.jointops.newaddon", FileUtils.getAddonPackageName(app));

        FileUtils.writeStringToFile("{\"versionCode\": 3}", cached);
        // A cached json without a package field gives an empty name without falling back to the
        // asset. With neither a cache file nor readable assets, the name is empty too.
        assertEquals("", FileUtils.getAddonPackageName(app));

        new File(cached).delete();
        ContextWrapper noAssets = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        };
        assertEquals("", FileUtils.getAddonPackageName(noAssets));
    }

    @Test
    public void pathsTreatRunsOfSlashesAsOne() {
        // Runs of slashes count as one. For a dir path the first segment names the directory from
        // getDir, and a path with no segment gives null.
        assertEquals(new File(app.getCacheDir(), "shareplus/addon.json").getPath(),
                FileUtils.getCacheFilePath(app, "shareplus//addon.json"));
        assertEquals(new File(app.getDir("shareplus", 0), "dex/a.apk").getPath(),
                FileUtils.getDirFilePath(app, "shareplus///dex/a.apk", 0));
        assertNull(FileUtils.getDirFilePath(app, "//", 0));
    }

    @Test
    public void md5AndJsonOfFilesOrNull() throws Exception {
        File file = File.createTempFile("data", ".json");
        FileUtils.writeStringToFile("abc", file.getPath());
        // The digest is uppercase hex. A missing file gives null, as do a missing json file and an
        // empty one.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", FileUtils.computeMd5(file.getPath()));
        assertNull(FileUtils.computeMd5(file.getPath() + ".missing"));

        assertNull(FileUtils.parseJsonFile(file.getPath() + ".missing"));
        FileUtils.writeStringToFile("", file.getPath());
        assertNull(FileUtils.parseJsonFile(file.getPath()));
        FileUtils.writeStringToFile("{\"versionCode\": 3}", file.getPath());
        assertEquals(3, FileUtils.parseJsonFile(file.getPath()).getInt("versionCode"));
    }

    @Test
    public void streamLinesEndWithNewline() {
        // Each line comes back ending in a plain newline, so CRLF loses its carriage return and a
        // final unterminated line gains a newline. Empty input gives an empty string.
        assertEquals("a\nb\n", FileUtils.readStreamToString(new ByteArrayInputStream("a\r\nb".getBytes())));
        assertEquals("", FileUtils.readStreamToString(new ByteArrayInputStream(new byte[0])));
    }
}
