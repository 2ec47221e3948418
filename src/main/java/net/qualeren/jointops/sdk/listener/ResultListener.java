/*
 * Base for listeners that only care about results; onAction is stubbed as a no-op.
 */
package net.qualeren.jointops.sdk.listener;

import android.os.Bundle;

public abstract class ResultListener implements DispatchListener {
    @Override
    public void onAction(Bundle bundle) {

    }

}
