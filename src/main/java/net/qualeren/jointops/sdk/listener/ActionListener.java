/*
 * Base for listeners that only handle actions; onResult is stubbed as a no-op.
 */
package net.qualeren.jointops.sdk.listener;

import android.os.Bundle;

public abstract class ActionListener implements DispatchListener {
    @Override
    public void onResult(Bundle bundle) {

    }

}
