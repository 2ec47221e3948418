/*
 * Exercises the public call path under Robolectric. Aipaipay and Invoker turn each request into an
 * intent with a __function_code__ and a listener id, and the installed addon's dispatcher answers
 * through that listener. The dispatcher also logs each call as JSON under the tag AddonDispatcher.
 * Tests read the answers from the answers list and the received calls from ShadowLog, checking
 * function codes, copied fields, the app id and the context each call carried. Every test ends
 * with Invoker.terminate so no SDK state reaches the next test.
 */
package net.qualeren.jointops.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.qualeren.jointops.example.MainActivity;
import net.qualeren.jointops.sdk.api.Aipaipay;
import net.qualeren.jointops.sdk.listener.ResultListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import qualeren.jointops.download.ApkDownloader;

/**
 * Initialize, login, payment, game reports, activities and terminate through Aipaipay and Invoker
 * on the example host app, answered by the addon stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    /**
     * Filled by collect and by answers::add. Results are read right after each call, so answers
     * arrive before the call returns.
     */
    private final List<Bundle> answers = new ArrayList<>();
    private final ResultListener collect = new ResultListener() {
        @Override
        public void onResult(Bundle params) {
            answers.add(params);
        }
    };
    private Application app;

    @Before
    public void setUp() {
        ApkDownloader.SKIP_DOWNLOAD = true;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Invoker.terminate();
    }

    private void initialize() {
        Aipaipay.initialize(app, new Bundle());
    }

    private JSONObject data(int i) throws Exception {
        // Checks result_code 0 and parses result_data, the JSON record of the call. Pay and charge
        // answer differently.
        assertEquals(0, answers.get(i).getInt("result_code"));
        return new JSONObject(answers.get(i).getString("result_data"));
    }

    /** What the addon logged of each call it received. */
    private List<JSONObject> addonCalls() throws Exception {
        List<JSONObject> calls = new ArrayList<>();
        // One JSON line per call in call order, including calls made without a listener.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AddonDispatcher")) {
            calls.add(new JSONObject(item.msg));
        }
        return calls;
    }

    @Test
    public void initializeTakesAppIdFromConfigElseFromManifest() throws Exception {
        Bundle config = new Bundle();
        // An empty config gets appid from the manifest's app_id meta-data, here example-game. A
        // given appid is kept, as the answer to function code 1 shows.
        Aipaipay.initialize(app, config);
        assertEquals("example-game", config.getString("appid"));
        assertTrue(Invoker.isAvailable());

        Invoker.terminate();
        config = new Bundle();
        config.putString("appid", "given-id");
        Aipaipay.initialize(app, config);
        Invoker.invoke(new Intent().putExtra("__function_code__", 1), collect);
        assertEquals("given-id", data(0).getString("appid"));
    }

    @Test
    public void initializeWithoutAnyAppIdInitializesNothing() {
        // With app_id removed and none in the config there is no app id, so no Invoker instance is
        // created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("app_id");
        Aipaipay.initialize(app, new Bundle());
        assertNull(Invoker.getInstance());
    }

    @Test
    public void loginAnswersFromTheAddon() throws Exception {
        initialize();
        Aipaipay.loginAuto(answers::add);
        Aipaipay.showLoginDialog(answers::add);
        // loginAuto answers with result_type 1 and showLoginDialog with 2. The second answer also
        // reports the installed addon's versionCode 2.
        assertEquals(1, answers.get(0).getInt("result_type"));
        assertEquals(2, answers.get(1).getInt("result_type"));
        assertEquals(2, data(1).getInt("versionCode"));
        assertEquals("example-game", data(1).getString("appid"));
    }

    @Test
    public void payAndChargeAnswerUnpaid() throws Exception {
        initialize();
        Bundle order = new Bundle();
        order.putString("ORDER_ID", "o-7");
        Aipaipay.pay(order, answers::add);
        Aipaipay.charge(30, "u-1", answers::add);

        // pay writes function code 4 into the caller's own order Bundle. charge uses 12 and sends
        // its count as COIN_COUNT.
        assertEquals(4, order.getInt("__function_code__"));
        assertEquals(4, answers.get(0).getInt("result_type"));
        assertEquals(12, answers.get(1).getInt("result_type"));
        for (Bundle answer : answers) {
            assertEquals(1, answer.getInt("result_code"));
            assertEquals("unpaid", answer.getString("result_data"));
        }
        List<JSONObject> calls = addonCalls();
        assertEquals("o-7", calls.get(0).getString("ORDER_ID"));
        assertEquals(30, calls.get(1).getInt("COIN_COUNT"));
    }

    @Test
    public void gameReportsReachTheAddon() throws Exception {
        initialize();
        Aipaipay.setUserId("u-1");
        Aipaipay.levelUp(5, "u-1", answers::add);
        Aipaipay.gameStart();
        Aipaipay.toZhw();

        // levelUp answers with LEVEL 5. The four logged calls are setUserId (9, with USER_ID),
        // levelUp (13), gameStart (7, with GAME_STATUS 24) and toZhw (160).
        assertEquals(5, data(0).getInt("LEVEL"));
        List<JSONObject> calls = addonCalls();
        assertEquals(4, calls.size());
        assertEquals(9, calls.get(0).getInt("__function_code__"));
        assertEquals("u-1", calls.get(0).getString("USER_ID"));
        assertEquals(13, calls.get(1).getInt("__function_code__"));
        assertEquals(7, calls.get(2).getInt("__function_code__"));
        assertEquals(24, calls.get(2).getInt("GAME_STATUS"));
        assertEquals(160, calls.get(3).getInt("__function_code__"));
    }

    @Test
    public void attachedActivityIsTheContextAndStartsActivities() throws Exception {
        initialize();
        Activity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Attaching dispatches its own intent with the activity as context.
        Invoker.attachActivity(activity, new Intent().putExtra("__function_code__", 1), collect);
        assertEquals(MainActivity.class.getName(), data(0).getString("context"));

        // With an activity attached, startActivity starts from it, and the intent's
        // __listener_id__ gives back the same listener.
        Invoker.startActivity(new Intent("net.qualeren.jointops.SHOW"), collect);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("net.qualeren.jointops.SHOW", started.getAction());
        assertSame(collect, ListenerRegistry.takeListener(started.getLongExtra("__listener_id__", 0)));

        Invoker.detachActivity();
        // Once detached, activities start from the application with FLAG_ACTIVITY_NEW_TASK, and
        // invoke carries the application as context.
        Invoker.startActivity(new Intent("net.qualeren.jointops.SHOW"), collect);
        started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Invoker.invoke(new Intent().putExtra("__function_code__", 1), collect);
        assertEquals(app.getClass().getName(), data(1).getString("context"));
    }

    @Test
    public void terminateLeavesCallsUnanswered() {
        initialize();
        Invoker.terminate();
        assertFalse(Invoker.isAvailable());
        // After terminate, calls return without ever invoking their listener.
        Aipaipay.loginAuto(answers::add);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void listenerIsTakenOnceAndNullHasNoId() {
        // Taking an id removes it, so a second take gives null. A null listener gets id 0, the
        // default getLongExtra reads when __listener_id__ is missing.
        long id = ListenerRegistry.registerListener(collect);
        assertSame(collect, ListenerRegistry.takeListener(id));
        assertNull(ListenerRegistry.takeListener(id));
        assertEquals(0, ListenerRegistry.registerListener(null));
    }

    @Test
    public void withoutAnAddonNothingIsAvailable() {
        ContextWrapper noAssets = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        };
        // Without assets there is no addon to install, so nothing is available and invoke answers
        // nothing.
        Invoker.initialize(noAssets, new Bundle());
        assertFalse(Invoker.isAvailable());
        Invoker.invoke(new Intent(), collect);
        assertTrue(answers.isEmpty());
    }
}
