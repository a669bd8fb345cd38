package com.pelvevo.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside the tests: the backend stand-in first, then the app under Robolectric
 * (LaunchScreens). Run with: mvn -q test-compile exec:exec@run-app [-Dapp.args="Activity key=value ..."]
 */
public final class RoboLauncher {
    public static void main(String[] args) throws Exception {
        String base = backend.BackendServer.start(LaunchScreens.backendPort());
        System.out.println("backend stand-in: " + base);
        System.setProperty("app.ad.url", base + "api/getAdImg");
        System.setProperty("app.umeng.url", base + "umeng/");
        System.setProperty("app.nfc.url", base + "nfc/");
        System.setProperty("app.apm.url", base + "apm");
        System.setProperty("app.apm.appkey", "smartpark");
        if (System.getProperty("app.nfc.publickey") == null) {
            System.setProperty("app.nfc.publickey", backend.BackendServer.nfcPublicKey());
        }
        if (System.getProperty("app.qr.publickey") == null) {
            // QR-code logins are encrypted to the backend stand-in's key pair unless one is given
            System.setProperty("app.qr.publickey", backend.BackendServer.qrPublicKey());
        }
        Result r = new JUnitCore().run(LaunchScreens.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        Thread.sleep(3000); // the APM agent uploads every 2 s: its last batch
        System.out.println(backend.ApmCollector.report());
        System.out.println("RoboLauncher: " + r.getRunCount() + " run, " + r.getFailureCount() + " failed");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
