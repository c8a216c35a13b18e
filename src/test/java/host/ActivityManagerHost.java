package host;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's activity manager as the app's hidden calls reach it: Robolectric's answers null to
 * every call; this one answers the current configuration, as Android does, and null to the rest.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ActivityManagerHost {
    @Implementation
    protected static IActivityManager getDefault() {
        // Each call builds a new proxy, and the configuration is read at call time, so a later
        // change to the application's configuration is what the app gets.
        return ReflectionHelpers.createDelegatingProxy(IActivityManager.class, new Object() {
            public Configuration getConfiguration() {
                return RuntimeEnvironment.getApplication().getResources().getConfiguration();
            }
        });
    }
}
