/*
 * Stand-in for the addon's dispatcher (the sign-in and billing plugin, not rebuilt). Robolectric
 * cannot run dex, so this class is on the test class path and the addon's DexClassLoader finds it
 * through its parent. It logs each call: its extras, the app id from config, the versionCode of the
 * addon that served it and the class of the context it came with. Pay (4) and charge (12) answer
 * unpaid; every other call answers with that record.
 */
package addon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.qualeren.jointops.sdk.Dispatcher;
import net.qualeren.jointops.sdk.ListenerRegistry;
import net.qualeren.jointops.sdk.listener.DispatchListener;

import org.json.JSONObject;

public class AddonDispatcher implements Dispatcher {
    private static final String TAG = "AddonDispatcher";

    private Context pluginContext;
    private Bundle config;

    @Override
    public void onCreate(Context pluginContext, Bundle config) {
        this.pluginContext = pluginContext;
        this.config = config;
    }

    @Override
    public void dispatch(Context context, Intent input) {
        DispatchListener listener = ListenerRegistry.takeListener(input.getLongExtra("__listener_id__", 0));
        int functionCode = input.getIntExtra("__function_code__", 0);
        Bundle result = new Bundle();
        result.putInt("result_type", functionCode);
        try {
            JSONObject data = new JSONObject();
            Bundle extras = input.getExtras();
            for (String key : extras.keySet()) {
                data.put(key, JSONObject.wrap(extras.get(key)));
            }
            data.put("appid", config.getString("appid"));
            data.put("versionCode", pluginContext.getPackageManager()
                    .getPackageInfo(pluginContext.getPackageName(), 0).versionCode);
            data.put("context", context.getClass().getName());
            Log.i(TAG, data.toString());
            result.putInt("result_code", 0);
            result.putString("result_data", data.toString());
        } catch (Exception e) {
            result.putInt("result_code", 1);
            result.putString("result_data", e.toString());
        }
        if (functionCode == 4 || functionCode == 12) {
            result.putInt("result_code", 1);
            result.putString("result_data", "unpaid");
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
