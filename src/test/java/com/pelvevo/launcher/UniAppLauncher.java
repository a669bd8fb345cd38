package com.pelvevo.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the uni-app host outside the tests (UniAppScreens, under Robolectric): the backend
 * stand-in first, then SmartParkApp with its plug-ins, whose methods are called as the page's
 * JavaScript calls them. Run with: mvn -q test-compile exec:exec@run-uniapp
 */
public final class UniAppLauncher {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(UniAppScreens.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.println("UniAppLauncher: " + r.getRunCount() + " run, " + r.getFailureCount() + " failed");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
