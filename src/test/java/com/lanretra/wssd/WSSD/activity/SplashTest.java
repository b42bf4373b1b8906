/*
 * Tests that Splash shows the app version and, once its delay has passed, starts LoginActivity by
 * default or the WSSD dashboard when the LoginFlag preference is true.
 */
package com.lanretra.wssd.WSSD.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanretra.wssd.WSSD.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.location.PrefsManager;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A stub server is started for every test and stopped in tearDown.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent startSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("App Version:1.0", ((TextView) splash.findViewById(R.id.txtVer)).getText().toString());
        // The screen only moves on after a delay, so three seconds of main-looper time are run
        // before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void showsVersionThenOpensLogin() {
        assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void opensDashboardWhenLoggedIn() {
        // The login flag is set before Splash is built, so the flag is what sends it to the
        // dashboard.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).putBoolean("LoginFlag", true);
        assertEquals(WSSD.class.getName(), startSplash().getComponent().getClassName());
    }
}
