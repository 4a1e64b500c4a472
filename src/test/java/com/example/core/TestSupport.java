/*
 * Test helpers that keep one REST server and one chat server per JVM. Each server is started on
 * first use and reset on every later call, and the app learns their URLs through the "backend.url"
 * and "chat.url" system properties. Call backend() and chat() before building any activity so the
 * addresses are already set, then use signIn() to drive the real sign-in screen. waitFor is how
 * tests wait for replies that arrive on other threads.
 */
package com.example.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.core.activity.MainActivity;
import com.example.core.preference.UserPreference;
import com.example.stubs.backend.BackendServer;
import com.example.stubs.chat.ChatServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stand-in servers on loopback (one of each per test JVM, their data reset
 * before each test), waiting for the app's answers on the main looper, and signing in through the
 * sign-in screen.
 */
public final class TestSupport {
    private static BackendServer backend;
    private static ChatServer chat;

    private TestSupport() {
    }

    /** The stand-in REST server with fresh data and no stored session in the app. */
    public static synchronized BackendServer backend() {
        // The property is set once, when the server starts, and stays for the rest of the JVM.
        if (backend == null) {
            backend = BackendServer.start();
            System.setProperty("backend.url", backend.url());
        }
        backend.reset();
        // Also clears the cached preferences singleton, so the new test's application gets a fresh
        // UserPreference.
        forgetSession();
        return backend;
    }

    /** The stand-in chat server with no messages. */
    public static synchronized ChatServer chat() {
        if (chat == null) {
            chat = ChatServer.start();
            System.setProperty("chat.url", chat.url());
        }
        chat.reset();
        return chat;
    }

    /** Runs the main looper (where the app's answers arrive) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds; the condition is checked after each drain, so one that holds
        // at the last check still passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep lets server threads answer before the looper is drained again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in on the sign-in screen as a user does; returns once the session is stored. */
    public static void signIn(String email, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.etUsername)).setText(email);
        ((android.widget.EditText) activity.findViewById(R.id.etUserPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        // Returns only once the logged-in flag is stored in preferences.
        waitFor("sign-in", () -> UserPreference.getInstance(RuntimeEnvironment.getApplication()).isUserLoggedIn());
    }

    /** The seeded candidate most tests use. */
    public static void signIn() {
        signIn("anna.carter@example.com", "Passw0rd!");
    }

    /** Each test runs in a new application: drop the session object kept from an earlier one. */
    private static void forgetSession() {
        try {
            // Reflection is needed because the field is private and has no reset method.
            Field field = UserPreference.class.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
