package com.lanretra.wssd.WSSD.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.Spinner;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.cache.DatabaseHelper;
import app.location.AppUtils;
import app.location.PrefsManager;
import stub.server.StubServer;

/** Test helper: the stand-in server, the app's singletons reset per test, and a real login. */
public final class AppTestSupport {

    public static final String USER = "officer", PASSWORD = "Officer@123";

    private AppTestSupport() {
    }

    /** Starts a fresh stand-in server on a loopback port and points the app at it; clears the
     * app's and FileProvider's static state, which outlives a test. */
    public static StubServer startServer() throws Exception {
        reset(DatabaseHelper.class, "instance");
        reset(PrefsManager.class, "mgr");
        reset(AppUtils.class, "currentUrl");
        // FileProvider keeps its roots in a static cache; each test has its own external storage
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        StubServer server = StubServer.start(0, new File("stubs/server/data"));
        AppUtils.baseUrl = server.baseUrl();
        return server;
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (Volley answers on it); false on timeout. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts LoginActivity, waits for the server label, then submits the credentials. */
    public static ActivityController<LoginActivity> startLogin(String user, String password) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        waitFor(() -> AppUtils.getCurrentUrl(activity) != null);
        ((EditText) activity.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        tap((RippleView) activity.findViewById(R.id.rippleLogin));
        return controller;
    }

    /** A tap on a ripple: its completion listener runs (the library calls it when the ripple's
     * animation is drawn to its end), and its click listener, if it has one. */
    public static void tap(RippleView ripple) throws Exception {
        Field field = RippleView.class.getDeclaredField("onCompletionListener");
        field.setAccessible(true);
        RippleView.OnRippleCompleteListener listener = (RippleView.OnRippleCompleteListener) field.get(ripple);
        if (listener != null) listener.onComplete(ripple);
        if (ripple.hasOnClickListeners()) ripple.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the valid user in online; returns the intent that opened the dashboard. */
    public static Intent login() throws Exception {
        final LoginActivity activity = startLogin(USER, PASSWORD).get();
        if (!waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null)) {
            throw new AssertionError("login did not finish");
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in, taps the named card on the dashboard and builds the form screen from the Intent
     * the tap sends (extra TemplateName); the screens build their form a second later. */
    public static <T extends Activity> T openCard(Class<T> screen, String card) throws Exception {
        WSSD dashboard = Robolectric.buildActivity(WSSD.class, login()).setup().get();
        for (Map.Entry<Integer, String> entry : dashboard.idToTemplateName.entrySet()) {
            if (entry.getValue().equals(card)) dashboard.findViewById(entry.getKey()).performClick();
        }
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName()) || !card.equals(intent.getStringExtra("TemplateName"))) {
            throw new AssertionError("the card opened " + intent);
        }
        T form = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return form;
    }

    /** The entries a spinner shows. */
    public static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
        return items;
    }
}
