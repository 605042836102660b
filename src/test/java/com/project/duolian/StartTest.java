/*
 * Checks that with no saved login the launcher opens GuideActivity, which moves on to
 * LoginActivity within five seconds.
 */
package com.project.duolian;

import com.project.duolian.activity.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppDriver {
    @Test
    public void launcherReachesLoginWithNothingSaved() throws Exception {
        backend();
        assertTrue(launchLauncher() instanceof GuideActivity);
        assertTrue(follow(5000) instanceof LoginActivity);
    }
}
