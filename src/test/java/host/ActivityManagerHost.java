package host;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's activity manager as the app's hidden calls reach it: Robolectric's answers null to
 * every call; this one answers the current configuration, as Android does, and null to the rest.
 * The configuration is the system resources' one, which is there also while no application is, as
 * when a message left from one test runs as the next one sets up.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ActivityManagerHost {
    @Implementation
    protected static IActivityManager getDefault() {
        return ReflectionHelpers.createDelegatingProxy(IActivityManager.class, new Object() {
            public Configuration getConfiguration() {
                return Resources.getSystem().getConfiguration();
            }
        });
    }
}
