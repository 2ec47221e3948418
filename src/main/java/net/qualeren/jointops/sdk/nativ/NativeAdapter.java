/*
 * Bridges native code and the Java SDK in both directions. Native code calls postFromNative with a
 * function code and JSON. That work is queued on a main-looper handler, which builds a Bundle and
 * passes it to Aipaipay.invoke. Results come back through ResultBridge into onResult(Bundle),
 * which unpacks them and calls the native onResult. init must run first, because until then the
 * handler is null and posts are answered with an error result.
 */
package net.qualeren.jointops.sdk.nativ;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Iterator;

import net.qualeren.jointops.sdk.api.Aipaipay;
import net.qualeren.jointops.sdk.api.IOnResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdapter {

    private static boolean isInited = false;
    private static MessageHandler mHandler;

    /**
     * 函数入口。
     */
    public static void init(String json) {
        // Only the first call creates the handler and reports to native; repeat calls do nothing,
        // so their json is dropped.
        if (!isInited) {
            isInited = true;
            Looper looper = Looper.getMainLooper();
            if (looper != null) {
                mHandler = new MessageHandler(looper);
            } else {
                mHandler = null;
            }
            onResult(99, 0, json);
        }
    }

    /**
     * 监听结果，回传给 native 层
     */
    private native static void onResult(int resultType, int resultCode, String resultData);

    static void onResult(Bundle params) {
        int functionCode = params.getInt("result_type");
        int resultCode = params.getInt("result_code");
        String data = params.getString("result_data");
        // A missing result_data key becomes an empty string, so the native side receives a
        // non-null string.
        if (data == null)
            data = "";
        onResult(functionCode, resultCode, data);
    }

    /**
     * Called from native code; if init has not run and no handler exists, it reports result type
     * 1, code 1 instead of queuing.
     */
    private static void postFromNative(int functionCode, String json) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = functionCode;
            msg.obj = json;
            mHandler.sendMessage(msg);
        } else {
            onResult(1, 1, "handler = null,can't invoke on UI thread.");
        }
    }

    static class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int functionCode = msg.what;
            // A fresh bridge per message; whatever result the SDK delivers to it is relayed to
            // native through onResult(Bundle).
            IOnResultListener listener = new ResultBridge(this);
            Bundle params = new Bundle();
            params.putInt("__function_code__", functionCode);
            // Only code 4 copies JSON fields into params as strings; other codes carry just the
            // function code. Invalid JSON is logged and the call still goes ahead.
            switch (functionCode) {
                case 4:
                    String json = (String) msg.obj;
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            Iterator<String> it = jsonObject.keys();
                            while (it.hasNext()) {
                                // 获得key
                                String key = it.next();
                                String value = jsonObject.getString(key);
                                params.putString(key, value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            Aipaipay.invoke(params, listener);
        }
    }

}
