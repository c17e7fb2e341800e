package com.garretra.testing;

import android.content.Context;

import com.garretra.managers.FirebaseAuthManager;
import com.garretra.network.ApiClient;
import com.garretra.standin.BackendServer;
import com.garretra.ui.auth.AuthListener;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Test rule: a fresh backend stand-in on 127.0.0.1 per test, the app's address settings pointed
 * at it, and the app's process-wide singletons cleared so no state leaks between tests.
 */
public class Backend extends ExternalResource {
    /** Classes whose static "instance" singleton is cleared before and after each test. */
    private static final String[] SINGLETONS = {
            "com.garretra.db.AppDatabase",
            "com.garretra.managers.SecureSettingsManager",
            "com.garretra.managers.GamificationManager",
            "com.garretra.managers.QuestManager",
            "com.garretra.managers.AdsManager",
            "com.garretra.managers.WatchPartyManager",
            "com.garretra.extractor.LinkExtractor",
            "com.google.firebase.auth.FirebaseAuth",
            "com.garretra.managers.DownloadManage",
            // its sInstance keeps the first test's Application for every later AndroidViewModel
            "androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory",
    };

    public BackendServer server;
    public Context context;

    @Override
    protected void before() throws Throwable {
        // Clearing before the test as well removes instances left by tests that do not use this
        // rule.
        clearSingletons();
        context = RuntimeEnvironment.getApplication();
        // Each test gets a new server on a new port, and the app's address settings are pointed at
        // it only once it is listening.
        server = new BackendServer().start();
        server.pointAppAt(context);
    }

    @Override
    protected void after() {
        // answers still on their way belong to this test: let them arrive before the next starts
        long end = System.currentTimeMillis() + 5000;
        // Bounded at 5 seconds. After that the server is stopped anyway and any remaining calls
        // fail against it.
        while (runningCalls() > 0 && System.currentTimeMillis() < end) {
            // Running the main looper lets callbacks posted by finished calls run within this
            // test.
            ShadowLooper.idleMainLooper();
            sleep();
        }
        ShadowLooper.idleMainLooper();
        // Order matters: calls are drained, then the server stops, then singletons are cleared so
        // the next test builds new clients for its own server.
        server.stop();
        clearSingletons();
    }

    /** Calls in flight on ApiClient's clients (the app's API and One2Auth). */
    private static int runningCalls() {
        int running = 0;
        // These field names are read by reflection. Renaming either field in ApiClient makes this
        // throw IllegalStateException.
        for (String name : new String[]{"retrofit", "one2AuthRetrofit"}) {
            try {
                Field f = ApiClient.class.getDeclaredField(name);
                f.setAccessible(true);
                Retrofit retrofit = (Retrofit) f.get(null);
                // A null field means that client was never built and counts as zero calls.
                if (retrofit != null) running += ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure.
            throw new AssertionError(e);
        }
    }

    public static void clearSingletons() {
        for (String name : SINGLETONS) {
            try {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    // Only static fields named instance or sInstance are reset. Any other static
                    // state in these classes stays.
                    if (Modifier.isStatic(f.getModifiers()) && (f.getName().equals("instance") || f.getName().equals("sInstance"))) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ClassNotFoundException ignored) {
                // not in the build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper (where network answers arrive) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Waits at most 10 seconds before failing the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            sleep();
        }
        // One more pass after the condition holds, so tasks posted together with the result also
        // run.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Signs in through the app's own FirebaseAuthManager.loginUser with a seeded account (the
     * sign-in service stand-in gets the same account first, as the account would exist there).
     */
    public void signIn(String email, String password) {
        // The account is created in FirebaseAuth and signed out again, so that loginUser performs
        // the actual sign-in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        FirebaseAuth.getInstance().signOut();
        AtomicReference<String> result = new AtomicReference<>();
        new FirebaseAuthManager(context).loginUser(email, password, new AuthListener() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailure(String errorMessage) {
                result.set("failed: " + errorMessage);
            }
        });
        waitUntil(() -> result.get() != null);
        // Any failure message becomes the assertion text.
        if (!"ok".equals(result.get())) throw new AssertionError("sign-in " + result.get());
    }
}
