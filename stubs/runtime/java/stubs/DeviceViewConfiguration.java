package stubs;

import android.view.ViewConfiguration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewConfiguration;

/**
 * Stand-in for the device's ViewConfiguration (set in src/test/resources/robolectric.properties):
 * Robolectric's leaves every value of the deprecated no-arg constructor at 0, so no touch is ever
 * within the touch slop; here that constructor gives the values of the one with a context, as the
 * device's does.
 */
@Implements(ViewConfiguration.class)
public class DeviceViewConfiguration extends ShadowViewConfiguration {

    @Implementation
    protected void __constructor__() {
        __constructor__(RuntimeEnvironment.getApplication());
    }
}
