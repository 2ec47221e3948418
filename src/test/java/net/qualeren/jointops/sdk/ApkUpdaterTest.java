/*
 * Exercises ApkUpdater on the app's real files under Robolectric. The bundled asset (version 2) is
 * installed on first start and an older installed copy is replaced. A newer apk waiting in the
 * cache is moved into place when the SDK initializes, and the downloader fetches an apk only when
 * the server json is newer. Apks of fixed versions are copied from the directory named by the
 * jointops.apks property. SKIP_DOWNLOAD stays true except in the one test that needs a real fetch.
 */
package net.qualeren.jointops.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import host.UpdateServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.qualeren.jointops.sdk.api.Aipaipay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qualeren.jointops.download.ApkDownloader;

/**
 * The addon is installed from the assets, replaced by newer ones and updated from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {
    private Application app;
    private String installed;
    private String cached;

    @Before
    public void setUp() {
        ApkDownloader.SKIP_DOWNLOAD = true;
        app = RuntimeEnvironment.getApplication();
        installed = FileUtils.getDirFilePath(app, "shareplus/addon.apk", 0);
        cached = FileUtils.getCacheFilePath(app, "shareplus/addon.apk");
    }

    @After
    public void tearDown() {
        // terminate resets the SDK so each test initializes afresh.
        Invoker.terminate();
        ApkDownloader.SKIP_DOWNLOAD = true;
    }

    private ApkUpdater start() {
        return new ApkUpdater(app, "shareplus/addon", "shareplus/dex", getClass().getClassLoader());
    }

    /** Writes over the file in place, as the SDK does: Robolectric keeps an archive it read by its path. */
    private static void copy(String version, String to) throws Exception {
        new File(to).getParentFile().mkdirs();
        FileUtils.copyStream(new FileInputStream(new File(System.getProperty("jointops.apks"), "addon-" + version + ".apk")),
                new FileOutputStream(to));
    }

    private int installedVersion() {
        return FileUtils.getApkPackageInfo(app, installed).versionCode;
    }

    @Test
    public void firstStartInstallsTheAssetAndASameVersionStays() {
        ApkUpdater updater = start();
        assertTrue(updater.wasUpdated());
        assertTrue(updater.hasInstalledCopy());
        assertEquals(2, installedVersion());
        assertFalse(start().wasUpdated());
    }

    @Test
    public void olderInstallIsReplacedByTheNewerAsset() throws Exception {
        // Version 1 is older than the asset's 2, so start replaces it.
        copy("1", installed);
        assertTrue(start().wasUpdated());
        assertEquals(2, installedVersion());
    }

    @Test
    public void pendingUpdateIsMovedIntoPlaceAndServes() throws Exception {
        start();
        // After the first start, version 3 appears as a pending download. Initializing moves it
        // over the installed copy and serves from it, as the emptied cache path and the login
        // answer's versionCode 3 show.
        copy("3", cached);
        List<Bundle> answers = new ArrayList<>();
        Aipaipay.initialize(app, new Bundle());
        Aipaipay.loginAuto(answers::add);

        assertFalse(new File(cached).exists());
        assertEquals(3, new JSONObject(answers.get(0).getString("result_data")).getInt("versionCode"));
    }

    @Test
    public void downloaderFetchesOnlyANewerAddon() throws Exception {
        File root = Files.createTempDirectory("update-server").toFile();
        copy("3", new File(root, "shareplus/addon.apk").getPath());
        File json = new File(root, "shareplus/addon.json");
        UpdateServer server = new UpdateServer(root);
        try {
            FileUtils.writeStringToFile("{\"package\": \"net.qualeren.jointops.addon\", \"versionCode\": 1}", json.getPath());
            start();
            // run is called directly rather than start, so the fetch finishes on this thread. The
            // json says 1, older than the installed 2, so only the json is cached.
            new ApkDownloader(app, System.getProperty("jointops.update.url"), "shareplus/", "addon").run();
            assertEquals(1, FileUtils.parseJsonFile(FileUtils.getCacheFilePath(app, "shareplus/addon.json")).getInt("versionCode"));
            assertFalse(new File(cached).exists());

            FileUtils.writeStringToFile("{\"package\": \"net.qualeren.jointops.addon\", \"versionCode\": 3}", json.getPath());
            ApkDownloader.SKIP_DOWNLOAD = false;
            // With the json at 3 and downloads enabled, constructing the updater fetches the apk
            // in the background, and the loop waits at most 100 times 100 ms for it.
            ApkUpdater updater = start();
            for (int i = 0; i < 100 && !new File(cached).exists(); i++) {
                Thread.sleep(100);
            }
            assertTrue(updater.hasPendingUpdate());
        } finally {
            server.stop();
        }
    }

    @Test
    public void verifyAssetInstallComparesTheCacheWithTheInstalledCopy() throws Exception {
        ApkUpdater updater = start();
        assertTrue(updater.verifyAssetInstall());
        assertTrue(new File(cached).exists());
        copy("3", installed);
        // Once version 3 overwrites the installed file, it no longer matches the copy left in the
        // cache, so the check fails.
        assertFalse(updater.verifyAssetInstall());
    }

    @Test
    public void readDexTimeOfTheArchiveOrZero() throws Exception {
        // An even number of seconds survives the zip format's two-second time resolution, so
        // readDexTime can return the classes.dex time exactly. A missing file gives 0.
        long time = new GregorianCalendar(2020, 0, 2, 3, 4, 6).getTimeInMillis();
        File archive = File.createTempFile("dex", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            ZipEntry dex = new ZipEntry("classes.dex");
            dex.setTime(time);
            zip.putNextEntry(dex);
        }
        ApkUpdater updater = start();
        assertEquals(time, updater.readDexTime(archive.getPath()));
        assertEquals(0, updater.readDexTime(archive.getPath() + ".missing"));
    }
}
