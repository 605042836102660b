/*
 * Walks the app from its launcher screen onward, printing each screen's class and visible texts
 * after it settles, until follow returns null.
 */
package com.project.duolian;

import android.app.Activity;

import org.junit.Test;

/**
 * The start: runs the app here as its host does. Starts the stand-in backend on a free loopback port, points the app
 * at it, launches the manifest's MAIN/LAUNCHER activity and prints each screen reached with the texts it shows.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppDriver {
    @Test
    public void start() throws Exception {
        backend();
        Activity screen = launchLauncher();
        while (screen != null) {
            // The condition never holds, so this just lets the screen run for the whole 1500 ms.
            waitFor(() -> false, 1500);
            System.out.println("[screen] " + screen.getClass().getName() + "\n  " + visibleTexts(screen));
            screen = follow(3000);
        }
    }
}
