/*
 * Tests NativeAdapter as native code would use it. Each test initializes with native-enable set,
 * calls the private static postFromNative by reflection, and idles the main looper so the posted
 * call runs. ShadowNativeAdapter records each message sent to native as
 * result_type,result_code,result_data. The AddonDispatcher log shows what reached the addon.
 */
package net.qualeren.jointops.sdk.nativ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import host.ShadowNativeAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.qualeren.jointops.sdk.Invoker;
import net.qualeren.jointops.sdk.api.Aipaipay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import qualeren.jointops.download.ApkDownloader;

/**
 * Native calls reach the addon on the main looper and the answers go back to native.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdapterTest {

    @Before
    public void setUp() throws Exception {
        ApkDownloader.SKIP_DOWNLOAD = true;
        // isInited and mHandler are static, so each test resets them by reflection to start
        // uninitialized and without a handler.
        for (String name : Arrays.asList("isInited", "mHandler")) {
            Field field = NativeAdapter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("isInited") ? false : null);
        }
        ShadowNativeAdapter.received.clear();
    }

    @After
    public void tearDown() {
        Invoker.terminate();
    }

    private void initialize() {
        Bundle config = new Bundle();
        config.putBoolean("native-enable", true);
        Aipaipay.initialize(RuntimeEnvironment.getApplication(), config);
    }

    /** Calls the private postFromNative as native does, then runs the main looper. */
    private static void postFromNative(int code, String json) throws Exception {
        Method post = NativeAdapter.class.getDeclaredMethod("postFromNative", int.class, String.class);
        post.setAccessible(true);
        post.invoke(null, code, json);
        // Idling the main looper runs the posted work before results are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject lastAddonCall() throws Exception {
        return new JSONObject(ShadowLog.getLogsForTag("AddonDispatcher").get(0).msg);
    }

    @Test
    public void initializeSendsInitToNativeOnce() {
        initialize();
        Invoker.terminate();
        initialize();
        // Only one init message reaches native across two initializations, since isInited stays
        // set after terminate.
        assertEquals(Arrays.asList("99,0,RESULT_TYPE_INIT"), ShadowNativeAdapter.received);
    }

    @Test
    public void payFromNativeCopiesTheJsonFieldsAsStrings() throws Exception {
        initialize();
        // The number 600 is copied as the string "600", and the answer follows the init message as
        // 4,1,unpaid.
        postFromNative(4, "{\"ORDER_ID\": \"o-9\", \"PRICE\": 600}");
        JSONObject call = lastAddonCall();
        assertEquals("o-9", call.get("ORDER_ID"));
        assertEquals("600", call.get("PRICE"));
        assertEquals("4,1,unpaid", ShadowNativeAdapter.received.get(1));
    }

    @Test
    public void otherCodesCarryOnlyTheirFunctionCode() throws Exception {
        initialize();
        // For code 1 no JSON field is copied, and the answer carries status 0 and the addon's
        // record.
        postFromNative(1, "{\"ORDER_ID\": \"o-9\"}");
        JSONObject call = lastAddonCall();
        assertFalse(call.has("ORDER_ID"));
        assertTrue(ShadowNativeAdapter.received.get(1).startsWith("1,0,{"));
    }

    @Test
    public void malformedJsonStillInvokes() throws Exception {
        initialize();
        // Truncated JSON still reaches the addon with function code 4.
        postFromNative(4, "{\"ORDER_ID\": \"o-9\", \"PRICE\":");
        assertEquals(4, lastAddonCall().getInt("__function_code__"));
        assertEquals("4,1,unpaid", ShadowNativeAdapter.received.get(1));
    }

    @Test
    public void withoutAHandlerNativeGetsCodeOne() throws Exception {
        // With no initialize there is no handler, so native at once gets 1,1 and an error text.
        postFromNative(4, "{}");
        assertEquals(Arrays.asList("1,1,handler = null,can't invoke on UI thread."), ShadowNativeAdapter.received);
    }
}
