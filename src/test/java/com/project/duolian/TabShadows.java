/*
 * Robolectric shadows that let the real framework code run for the tab classes, keep each
 * activity's parent link, and stub out the SDK sandbox check from API 34 on. An empty @Implements
 * class only registers its class, so that class's real methods are used.
 */
package com.project.duolian;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** Shadows that let the framework's own TabActivity code start MainActivity's tab children under Robolectric. */
public class TabShadows {
    @Implements(Activity.class)
    public static class RealActivity extends ShadowActivity {
        @RealObject Activity realActivity;

        @Implementation
        @Override
        protected Activity getParent() {
            // When the stock shadow knows no parent, this falls back to the framework's own
            // mParent field, so activities started inside a TabActivity still reach their host.
            Activity p = super.getParent();
            return p != null ? p : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
        }
    }

    /**
     * Extending RealActivity carries the getParent fallback over to ActivityGroup and TabActivity.
     */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
            return false;
        }
    }
}
