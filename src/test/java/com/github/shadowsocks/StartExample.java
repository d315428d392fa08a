/*
 * Starts a Backend, points api.Url at it, then launches the activity named by the package's launch
 * intent, as Android would, and waits until Homepage shows a user name. It prints the home
 * screen's user, menu date, line name, menu items and notice. It then draws the window into a
 * bitmap and writes it to target/homepage.png before stopping the backend.
 */
package com.github.shadowsocks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.github.shadowsocks.tube.AppCase;
import com.github.shadowsocks.tube.Homepage;
import com.github.shadowsocks.utils.api;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/** Starts the app as Android would (mvn -B -ntp test -Dtest=StartExample) and shows its home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Backend backend = new Backend();
        api.Url = backend.url;
        ShadowsocksApplication app = ShadowsocksApplication.app;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up by name from the intent, so the run follows the manifest
        // rather than naming Homepage.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The backend answers on another thread. await idles the main looper up to 500 times with
        // 10 ms sleeps, about 5 s, before failing.
        AppCase.await(() -> Homepage.userName.getText().length() > 0);
        GridView menus = home.findViewById(R.id.gradview);
        System.out.println("userName:    " + Homepage.userName.getText());
        System.out.println("menuDate:    " + ((android.widget.TextView) home.findViewById(R.id.menuDate)).getText());
        System.out.println("profileName: " + Homepage.profileName.getText());
        for (int i = 0; i < menus.getCount(); i++) System.out.println("menu:        " + menus.getAdapter().getItem(i));
        System.out.println("notice:      " + ((android.widget.TextView) home.findViewById(R.id.tv_banner)).getText());
        View screen = home.getWindow().getDecorView();
        // The size comes from the decor view, and a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/homepage.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture:     target/homepage.png");
        backend.stop();
    }
}
