package com.garvetro.bbsb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvetro.bbsb.stubs.ReplacementServer;

import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: the replacement server, Retrofit's callbacks on the
 * main looper as on a phone, and idling the main looper until the answers land.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the replacement server (once per JVM) and readies Retrofit in this sandbox. */
    public static void startHost() {
        ReplacementServer.start();
        // Retrofit picks its callback executor from java.vm.name when retrofit2.Platform loads.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
