/*
 * Drives the login, logout, device-account and password-change screens through their real views
 * against the Backend that AppCase starts before each test. Form screens are filled and submitted
 * with submit, then the test waits with await or awaitToast because the backend answers on another
 * thread. It then checks the toast, the saved Login and what Homepage shows.
 */
package com.github.shadowsocks.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import PEngine.Util.Util;

import com.github.shadowsocks.R;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.entity.Login;
import com.github.shadowsocks.utils.api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppCase {
    private final ShadowsocksApplication app = ShadowsocksApplication.app;

    /** Fills the screen's two fields and taps its button. */
    private static void submit(Activity screen, String first, String second) {
        ((EditText) screen.findViewById(R.id.first)).setText(first);
        ((EditText) screen.findViewById(R.id.second)).setText(second);
        screen.findViewById(R.id.submit).performClick();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast counts, so an older toast with the same text would pass at once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginOpensHomeWithTheAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "alice", "");
        // The empty check runs before any request, so this toast is there right away with no
        // waiting.
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(login, "alice", "wrong");
        awaitToast("账号或密码错误");
        // A 404 answer only toasts, so the login screen stays open.
        assertFalse(login.isFinishing());
        submit(login, "alice", "alice-pass");
        await(login::isFinishing);
        assertTrue(api.loginBoolean);
        assertEquals("alice", Util.getObj(app, "account", Login.class).getAccount());
        // With the backend stopped, Homepage still shows the account, so the name comes from what
        // login stored.
        backend.stop();
        // next() is the intent that login started, so Homepage is built as login opened it.
        home = Robolectric.buildActivity(Homepage.class, next()).setup().get();
        assertEquals("alice@lines.test", Homepage.userName.getText().toString());
    }

    @Test
    public void logoutClearsTheUserAfterConfirming() throws Exception {
        startHome();
        Util.saveString(app, "namechus", "日本 01");
        home.findViewById(R.id.logout).performClick();
        // The negative button cancels: the home screen stays open and nothing is cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        home.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(api.getUser(app));
        assertEquals("", Util.getString(app, "namechus"));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(home.timer);
        assertTrue(home.isFinishing());
    }

    @Test
    public void deviceAccountGetsAnAccountOfItsOwn() throws Exception {
        startHome();
        Homepage.updatePad.performClick();
        AccountActivity2 screen = open(AccountActivity2.class);
        submit(screen, "", "");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(screen, "alice", "bob-pass");
        // alice already exists at the backend, so the request is refused and the screen stays
        // open.
        awaitToast("账号已存在");
        submit(screen, "bob", "bob-pass");
        await(screen::isFinishing);
        assertEquals("修改密码", Homepage.updatePad.getText().toString());
        // The timer is cancelled by hand because startHome replaces home, and AppCase's After hook
        // cancels only the newest home's timer.
        home.timer.cancel();
        app.getSharedPreferences("device", 0).edit().clear().commit();
        app.getSharedPreferences("setting", 0).edit().clear().commit();
        startHome();
        assertEquals("device2@lines.test", Homepage.userName.getText().toString());
        assertEquals("修改密码", Homepage.updatePad.getText().toString());
    }

    @Test
    public void passwordChangeKeepsTheNextLoginWorking() throws Exception {
        // PasswordActivity2 writes the new password into the stored Login, so one must be saved
        // before the change.
        HomepageTest.saveLogin("alice", "alice-pass");
        startHome();
        Homepage.updatePad.performClick();
        PasswordActivity2 screen = open(PasswordActivity2.class);
        submit(screen, "", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(screen, "new-pass", "other");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        submit(screen, "new-pass", "new-pass");
        await(screen::isFinishing);
        assertEquals("new-pass", Util.getObj(app, "account", Login.class).getPassword());
        home.timer.cancel();
        startHome();
        assertEquals("alice@lines.test", Homepage.userName.getText().toString());
    }
}
