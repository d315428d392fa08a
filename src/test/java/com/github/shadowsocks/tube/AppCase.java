package com.github.shadowsocks.tube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.utils.api;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** Starts the backend replacement for each test, points api.Url at it and resets the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected Backend backend;
    protected Homepage home;
    protected ActivityController<Homepage> controller;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        api.Url = backend.url;
        api.loginBoolean = false;
        api.login = null;
        api.judge = 1;
        api.nameBoo = false;
        api.flag = 0;
    }

    @After
    public void stopBackend() {
        if (home != null && home.timer != null) home.timer.cancel();
        backend.stop();
    }

    /** Runs the main looper until cond holds; the backend answers on another thread. */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** Launches the home screen and waits until it shows the user. */
    protected Homepage startHome() throws InterruptedException {
        controller = Robolectric.buildActivity(Homepage.class).setup();
        home = controller.get();
        await(() -> Homepage.userName.getText().length() > 0);
        return home;
    }

    protected static Intent next() {
        return shadowOf(ShadowsocksApplication.app).getNextStartedActivity();
    }

    /** Builds the screen that the last tap started. */
    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, next()).setup().get();
    }
}
