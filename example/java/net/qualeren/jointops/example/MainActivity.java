/*
 * Shows the plainest host sequence. onCreate initializes Aipaipay with an empty config, attaches
 * itself through Invoker, then asks for automatic login and for a payment of 600 on order-1, and
 * every answer goes to one logging listener. Attaching before the calls makes this activity the
 * context they carry, and onDestroy detaches it before the activity goes away.
 */
package net.qualeren.jointops.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.qualeren.jointops.sdk.Invoker;
import net.qualeren.jointops.sdk.api.Aipaipay;
import net.qualeren.jointops.sdk.api.IOnResultListener;

/**
 * The host game in its plainest form: initializes the SDK, logs in and pays.
 */
public class MainActivity extends Activity {
    private static final String TAG = "ExampleGame";

    private final IOnResultListener printer = new IOnResultListener() {
        @Override
        public void onResult(Bundle params) {
            // getInt gives 0 for a missing key, so an answer without result_type or result_code
            // logs 0 there.
            Log.i(TAG, "answer to " + params.getInt("result_type") + ": code "
                    + params.getInt("result_code") + ", " + params.getString("result_data"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the app id comes from the manifest's app_id meta-data
        Aipaipay.initialize(getApplicationContext(), new Bundle());
        Invoker.attachActivity(this, new Intent(), null);

        Aipaipay.loginAuto(printer);

        Bundle order = new Bundle();
        order.putString("ORDER_ID", "order-1");
        order.putString("PRICE", "600");
        Aipaipay.pay(order, printer);
    }

    @Override
    protected void onDestroy() {
        Invoker.detachActivity();
        super.onDestroy();
    }
}
