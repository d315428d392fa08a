/*
 * Tests Homepage's connect button end to end under Robolectric. connect() binds a real
 * ShadowsocksVpnService and grants VPN consent before starting home and tapping the wave button.
 * The tests then read Tunnel's running state and profile, the button's value and text, and the
 * toasts. They cover stopping with a second tap, a tap before binding, mode and line staying put
 * while connected, a double Back, and a service death followed by rebinding.
 */
package com.github.shadowsocks.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.github.shadowsocks.ServiceBoundContext;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.ShadowsocksVpnService;
import com.github.shadowsocks.tunnel.Tunnel;
import com.github.shadowsocks.utils.api;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

public class ConnectTest extends AppCase {
    /** Android's part: the service binds for real and the user has granted VPN consent. */
    private void connect() throws Exception {
        ShadowsocksApplication app = ShadowsocksApplication.app;
        // Without this binding, bindService never hands Homepage a binder, which is the case
        // tapBeforeTheServiceIsBoundDoesNotConnect covers.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ShadowsocksVpnService.class),
                Robolectric.setupService(ShadowsocksVpnService.class).onBind(new Intent()));
        // A null prepare result makes VpnService.prepare report that no consent dialog is needed.
        ShadowVpnService.setPrepareResult(null);
        startHome();
        home.wave_progress_bar.performClick();
        // Idling runs whatever the tap queued on the main looper before the asserts read the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectRunsTheActiveLineAndTappingAgainStops() throws Exception {
        connect();
        assertTrue(Tunnel.isRunning());
        assertEquals(ShadowsocksApplication.app.profileId(), Tunnel.profile().id);
        assertEquals(100f, home.wave_progress_bar.value, 0);
        // idleFor moves Robolectric's clock, which SystemClock.elapsedRealtime follows, so
        // WaveProgress's tick counts simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00:02", home.wave_progress_bar.text);
        home.wave_progress_bar.performClick();
        assertFalse(Tunnel.isRunning());
        assertEquals(0f, home.wave_progress_bar.value, 0);
        assertEquals("点击连接", home.wave_progress_bar.text);
    }

    @Test
    public void tapBeforeTheServiceIsBoundDoesNotConnect() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        startHome();
        home.wave_progress_bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Tunnel.isRunning());
        assertEquals(0f, home.wave_progress_bar.value, 0);
    }

    @Test
    public void whileConnectedModeAndLineStayPut() throws Exception {
        connect();
        int active = ShadowsocksApplication.app.profileId();
        home.huiguo.performClick();
        assertEquals("请先关闭连接", ShadowToast.getTextOfLatestToast());
        home.profilesGrid.performClick();
        // judge stays at the 1 that AppCase set, so the tap did not switch mode.
        assertEquals(1, api.judge);
        assertEquals(active, ShadowsocksApplication.app.profileId());
        assertEquals(null, next());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void backTwiceStopsAndLeaves() throws Exception {
        connect();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(Tunnel.isRunning());
        assertTrue(home.isFinishing());
    }

    @Test
    public void deadServiceIsRecoveredAndBoundAgain() throws Exception {
        connect();
        // mServiceBoundContext is private, so reflection reaches it to call binderDied as the
        // system would when the service dies.
        Field field = Homepage.class.getDeclaredField("mServiceBoundContext");
        field.setAccessible(true);
        ServiceBoundContext bound = (ServiceBoundContext) field.get(home);
        bound.binderDied();
        // binderDied alone stops the tunnel. After the idle, bgService answers again, and use with
        // the active id brings the tunnel back.
        assertFalse(Tunnel.isRunning());
        shadowOf(Looper.getMainLooper()).idle();
        bound.bgService.use(ShadowsocksApplication.app.profileId());
        assertTrue(Tunnel.isRunning());
    }
}
