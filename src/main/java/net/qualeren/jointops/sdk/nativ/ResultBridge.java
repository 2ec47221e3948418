/*
 * Adapts IOnResultListener to the native bridge: every result Bundle is passed unchanged to
 * NativeAdapter.onResult, which unpacks it for native code.
 */
package net.qualeren.jointops.sdk.nativ;

import android.os.Bundle;

import net.qualeren.jointops.sdk.api.IOnResultListener;

class ResultBridge implements IOnResultListener {

    final NativeAdapter.MessageHandler handler;

    ResultBridge(NativeAdapter.MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Bundle params) {
        NativeAdapter.onResult(params);
    }
}
