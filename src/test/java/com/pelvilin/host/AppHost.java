package com.pelvilin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvilin.net.model.LoginViewModel;
import com.pelvilin.stub.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Host side of a run under Robolectric: the stand-in API server on this machine, the base-URL
 * setting pointed at it, the app started from its launcher intent, and what its screen shows.
 */
public final class AppHost {
    private static ApiServer server;

    private AppHost() {
    }

    /** Starts the stand-in server once (port: setting api.port, 0 = any) and points the app at it. */
    public static synchronized ApiServer server() {
        // Started once for each sandbox's copy of this class; later calls reuse that server.
        if (server == null) {
            try {
                // Port 0 lets the system choose any free port.
                server = ApiServer.start(Integer.getInteger("api.port", 0));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Each Robolectric sandbox has its own copy of this class (and server), while system
        // properties are the JVM's: point the app at this sandbox's server every time.
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("api.h5.url", server.baseUrl());
        System.setProperty("oss.endpoint", server.baseUrl());
        return server;
    }

    /** The activity the launcher intent opens, created, started and resumed. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    /** Opens the activity that the app started last (through ARouter or an intent), as the host would. */
    public static Activity next() throws ClassNotFoundException {
        // The intent is removed from the queue when it is read.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return open(intent);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The started component must be an Activity class on the test classpath, or this throws.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup creates, starts and resumes the activity and makes it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Signs the phone in as the login screen does: its own view model, the code the server sent. */
    public static void signIn(String phone) {
        LoginViewModel login = new LoginViewModel();
        login.sendVerifyCode(phone);
        // Waits up to 5 s for the server to record the code it sent to this phone.
        waitUntil(() -> server().codeFor(phone) != null, 5000);
        login.login(phone, server().codeFor(phone), "phone");
        // The login result is a LiveData value; still null after 5 s means the sign-in failed.
        if (!waitUntil(() -> login.getLoginViewModel().getValue() != null, 5000)) {
            throw new AssertionError("sign-in failed for " + phone);
        }
    }

    /** Clicks the view and lets the app answer. */
    public static void click(View view) {
        // performClick returns false when the view has no click listener; failing here stops a
        // dead tap from passing unnoticed.
        if (!view.performClick()) {
            throw new AssertionError("nothing handled the click on " + view);
        }
        idle();
    }

    /** Runs the main looper until nothing is left, then waits briefly for loopback answers. */
    public static void idle() {
        // The condition never holds, so this always runs the full 300 ms loop and then a final
        // idle.
        waitUntil(() -> false, 300);
    }

    /** Runs the main looper while the network answers, until the condition holds or time is up. */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        // Uses the wall clock because network answers arrive on real threads, not on the looper's
        // clock.
        long end = System.currentTimeMillis() + millis;
        do {
            // 20 ms of the main looper's clock too, so posted frames (layout, draw) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A real sleep gives the loopback server and network threads time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        // One last idle runs anything posted in the final round before the last check.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The texts of the shown TextViews (and their subclasses) under the root, in tree order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
