/*
 * Two-hook callback contract; each abstract base class in this package stubs out one hook so
 * subclasses override only the other.
 */
package net.qualeren.jointops.sdk.listener;

import android.os.Bundle;

public interface DispatchListener {

    /**
     * 如有后续功能，处理接口
     */
    public void onAction(Bundle params);

    /**
     * 返回调用结果时，接口
     */
    public void onResult(Bundle params);
}
