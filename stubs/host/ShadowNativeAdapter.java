/*
 * Stand-in for the game's native layer: implements NativeAdapter's native onResult by recording
 * what native would receive. Named in robolectric.properties.
 */
package host;

import java.util.ArrayList;
import java.util.List;

import net.qualeren.jointops.sdk.nativ.NativeAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * onResult records its arguments as text instead of calling native code.
 */
@Implements(NativeAdapter.class)
public class ShadowNativeAdapter {
    public static final List<String> received = new ArrayList<>();

    @Implementation
    protected static void onResult(int code, int h, String d) {
        received.add(code + "," + h + "," + d);
    }
}
