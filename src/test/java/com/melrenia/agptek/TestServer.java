/*
 * Keeps one backend replacement for the whole test run and lets tests wait on its replies by
 * pumping the main looper.
 */
package com.melrenia.agptek;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrenia.agptek.table.DistanceFormatter;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend replacement once and points the app at it; waits for Volley's replies. */
public final class TestServer {
    private static BackendServer server;

    public static BackendServer start() {
        // Started only on the first call, on any free port, from the shared stub data.
        if (server == null) server = BackendServer.start(0, Paths.get("stubs/backend-data.json"));
        // Set on every call, so a test that pointed SERVER_URL elsewhere is restored by calling
        // start again.
        DistanceFormatter.SERVER_URL = server.url();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Real time must pass between idles, because replies come from other threads
                // before they are posted to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
