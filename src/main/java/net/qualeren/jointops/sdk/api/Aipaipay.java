/*
 * Static entry points that each put a request code under "__function_code__" in a Bundle, plus any
 * arguments, and pass it to Invoker through invoke. invoke wraps the caller's listener in a
 * DispatchListener that forwards result bundles and ignores onAction. initialize needs an
 * application id: it takes configure's "appid" or, failing that, the "app_id" manifest meta-data.
 * It skips Invoker.initialize entirely when neither is present.
 */
package net.qualeren.jointops.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import net.qualeren.jointops.sdk.Invoker;
import net.qualeren.jointops.sdk.listener.DispatchListener;

public final class Aipaipay {
    protected static final String TAG = "Aipaipay";
    /**
     * Calls like this pass a null listener, so any result they produce is only logged as an error.
     */
    public static void toZhw() {
        Bundle action = new Bundle();
        action.putInt("__function_code__", 160);
        Aipaipay.invoke(action, null);
    }

    public static void levelUp(int level, String userId, IOnResultListener listener) {
        Bundle action = new Bundle();
        action.putInt("__function_code__", 13);
        action.putInt("LEVEL", level);
        action.putString("USER_ID", userId);
        invoke(action, listener);
    }

    public static void gameStart() {
        Bundle action = new Bundle();
        action.putInt("__function_code__", 7);
        action.putInt("GAME_STATUS", 24);
        Aipaipay.invoke(action, null);
    }

    public static void charge(int coinCount, String userId, IOnResultListener listener) {
        Bundle action = new Bundle();
        action.putInt("__function_code__", 12);
        action.putInt("COIN_COUNT", coinCount);
        action.putString("USER_ID", userId);
        invoke(action, listener);
    }

    public static void loginAuto(IOnResultListener listener) {
        Bundle action = new Bundle();
        action.putInt("__function_code__", 1);
        invoke(action, listener);
    }

    public static void showLoginDialog(IOnResultListener listener) {
        Bundle action = new Bundle();
        action.putInt("__function_code__", 2);
        invoke(action, listener);
    }

    public static void pay(Bundle params, IOnResultListener listener) {
        // Writes the function code into the caller's own Bundle, so the params object passed in is
        // changed.
        params.putInt("__function_code__", 4);
        invoke(params, listener);
    }

    /**
     * Bind the user identifier.
     * @param userId user identifier inside game.
     */
    public static void setUserId(String userId) {
        Bundle action = new Bundle();
        action.putInt("__function_code__", 9);
        action.putString("USER_ID", userId);
        invoke(action, null);
    }

    public static void invoke(Bundle action, final IOnResultListener listener) {
        DispatchListener dispListener = new DispatchListener() {
            @Override
            public void onResult(Bundle result) {
                if(listener != null) listener.onResult(result);
                else {
                    Log.e(TAG,"onResultListener == nul");
                }
            }

            @Override
            public void onAction(Bundle action) {
            }
        };
        Intent intent = new Intent();
        intent.putExtras(action);
        Invoker.invoke(intent, dispListener);
    }

    public static void initialize(Context context, Bundle configure) {
        String appId = configure.getString("appid");
        // A missing or empty appid is replaced from the manifest and written back into configure.
        if(TextUtils.isEmpty(appId)){
            appId = getClientId(context);
            if(TextUtils.isEmpty(appId)){
                return;
            }
            configure.putString("appid", appId);
        }

        Invoker.initialize(context, configure);
    }

    private static String getClientId(Context context) {
        String result = "";
        try {
            // Any failure, such as absent meta-data or no "app_id" entry, ends in the catch and
            // returns "". A numeric value is turned into text by toString.
            result = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("app_id").toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
