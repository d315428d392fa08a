/*
 * Checks how the home screen loads its account from the backend and what it does when that load
 * fails. A fresh install gets a device account, and a saved login is sent by account and password.
 * A refused login sends the user back to the login screen with the saved login cleared. A server
 * that is down, or one that answers with anything but a readable code-200 reply, brings up a
 * network-error dialog whose button asks again. The last tests cover a forced update dialog and
 * the periodic token check, whose timer stops when the screen is destroyed.
 */
package com.github.shadowsocks.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import PEngine.Util.Util;

import com.github.shadowsocks.R;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.entity.Login;
import com.github.shadowsocks.tunnel.Tunnel;
import com.github.shadowsocks.utils.api;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class HomepageTest extends AppCase {
    /**
     * Stores a Login under the key "account"; refusedLoginOpensLoginScreen shows the app reads it
     * from there and removes it when the backend rejects it, so call this before the home screen
     * starts.
     */
    static void saveLogin(String account, String password) {
        Login login = new Login();
        login.setAccount(account);
        login.setPassword(password);
        Util.saveObj(ShadowsocksApplication.app, "account", login);
    }

    @Test
    public void freshInstallShowsTheDeviceAccount() throws Exception {
        startHome();
        assertEquals("device2@lines.test", Homepage.userName.getText().toString());
        assertEquals("2027-01-31 23:59:59", home.menuDate.getText().toString());
        assertEquals("修改账号", Homepage.updatePad.getText().toString());
        assertEquals("优选节点", Homepage.profileName.getText().toString());
        assertEquals(R.drawable.diqiu1, shadowOf(Homepage.diqiu.getDrawable()).getCreatedFromResId());
        assertEquals("帮助", ((GridView) home.findViewById(R.id.gradview)).getAdapter().getItem(0));
        assertEquals("新线路已上线", home.tvBanner.getText().toString());
    }

    @Test
    public void savedLoginLoadsByAccount() throws Exception {
        saveLogin("alice", "alice-pass");
        startHome();
        assertEquals("alice@lines.test", Homepage.userName.getText().toString());
    }

    @Test
    public void refusedLoginOpensLoginScreen() throws Exception {
        // This password does not match the registered one, so Backend.information answers code 404
        // and the screen must finish instead of loading.
        saveLogin("alice", "changed-elsewhere");
        home = Robolectric.buildActivity(Homepage.class).setup().get();
        await(() -> home.isFinishing());
        assertEquals("账号密码也在别处修改请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(Util.getObj(home, "account", Login.class));
    }

    @Test
    public void noAnswerOffersToAskAgain() throws Exception {
        // Stopping the server makes the first request fail so that the retry dialog appears.
        backend.stop();
        home = Robolectric.buildActivity(Homepage.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络错误", shadowOf(dialog).getTitle().toString());
        // A new server on a new port is started and api.Url is pointed at it before the retry is
        // pressed; otherwise the retry would go to the stopped server again.
        backend = new Backend();
        api.Url = backend.url;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> Homepage.userName.getText().length() > 0);
    }

    @Test
    public void unreadableOrUnexpectedAnswerOffersToAskAgain() throws Exception {
        // A one-element array lets the handler read a reply the test changes later, since a lambda
        // can only capture an effectively final local.
        String[] reply = {"<html>维护中</html>"};
        // Port 0 lets the system pick a free port, which is read back for api.Url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        api.Url = "http://127.0.0.1:" + server.getAddress().getPort();
        home = Robolectric.buildActivity(Homepage.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络错误", shadowOf(dialog).getTitle().toString());
        // The second reply is readable JSON but carries code 500, so the retry checks that an
        // unexpected code also brings the error dialog back, as a new instance.
        reply[0] = "{\"code\":\"500\",\"data\":\"维护中\"}";
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals("网络错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        server.stop(0);
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndBlocksConnecting() throws Exception {
        // Version 2 and force 1 in the information answer are expected to produce a forced update,
        // which the AppUpdateUtils used here shows as a dialog that can't be cancelled.
        backend.data.addProperty("version_number", 2);
        backend.data.addProperty("force", 1);
        startHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // AppUpdateUtils.checkUpdate replaces the positive button's listener, so the click only
        // opens the apk url and the dialog stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("https://download.lines.test/app.apk", next().getDataString());
        // Tapping the connect control while the update is forced shows another dialog and leaves
        // the tunnel stopped.
        home.wave_progress_bar.performClick();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(Tunnel.isRunning());
    }

    @Test
    public void tokenCheckToastsTheBackendsToken() throws Exception {
        startHome();
        // The timer task is run directly instead of waiting for its schedule; Backend sets a new
        // token on each information request, and the toast must show the one stored now.
        home.timerTask.run();
        String token = backend.users.get(api.getUser(home).getId()).get("token").getAsString();
        await(() -> token.equals(ShadowToast.getTextOfLatestToast()));
        // The timer is captured before the screen is destroyed; scheduling on a cancelled
        // java.util.Timer throws IllegalStateException, which proves destruction cancelled it.
        Timer timer = home.timer;
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
