package com.garvetro.bbsb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.garvetro.bbsb.Modules.Home.HomeNavigationActivity;
import com.garvetro.bbsb.stubs.ReplacementServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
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

    /** Runs the main looper for half a second, for answers that show nothing when they land. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the action with a service's base URL ("bbsb.url." + service) changed, then restores it. */
    public static void withBaseUrl(String service, String url, Runnable action) {
        String served = System.getProperty("bbsb.url." + service);
        System.setProperty("bbsb.url." + service, url);
        try {
            action.run();
        } finally {
            System.setProperty("bbsb.url." + service, served);
        }
    }

    /** Runs the action while a service's requests stay unanswered, as on a slow network. */
    public static void whileUnanswered(String service, Runnable action) {
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            withBaseUrl(service, "http://127.0.0.1:" + silent.getLocalPort() + "/", action);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Picks a tab on the home screen's bottom bar and returns its fragment once it shows. */
    public static <T extends Fragment> T openTab(HomeNavigationActivity home, int item, Class<T> tab) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(item);
        Fragment[] shown = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.isVisible()) {
                    shown[0] = f;
                }
            }
            return shown[0] != null;
        });
        return tab.cast(shown[0]);
    }
}
