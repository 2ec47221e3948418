/*
 * Drives MainActivity through its whole lifecycle under Robolectric, so the example's initialize,
 * attach, login, pay and detach calls each run once.
 */
package net.qualeren.jointops.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example under Robolectric, the host: builds the activity through its lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
    }
}
