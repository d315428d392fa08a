/*
 * Drives the home screen's secondary features through Robolectric against the in-process Backend:
 * posting a message, the website and share screens, a menu cell, the rotating notice banner, the
 * card grid and the scheduled refresh of lines. Each test starts the home screen, taps a control,
 * then checks the screen that opened, the intent that was fired, the toast shown or the state the
 * Backend recorded. Results that depend on a server answer are polled with await, while
 * looper-driven work is moved on by idling the main looper.
 */
package com.github.shadowsocks.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.github.shadowsocks.R;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.job.SSRSubUpdateJob;
import com.github.shadowsocks.utils.api;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeJobsTest extends AppCase {
    /**
     * Returns the child-th view inside the first child of the activity's content frame; on the
     * share screen child 0 is the link text and child 1 the control that shares it.
     */
    private static View content(android.app.Activity screen, int child) {
        return ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(child);
    }

    @Test
    public void contactPostsTheMessage() throws Exception {
        startHome();
        home.findViewById(R.id.setvice).performClick();
        ContactActivity screen = open(ContactActivity.class);
        screen.findViewById(R.id.submit).performClick();
        // An empty message is refused with a toast that is checked at once, with no await, so it
        // must appear without a server round trip.
        assertEquals("请输入留言", ShadowToast.getTextOfLatestToast());
        screen.first.setText("线路很慢");
        screen.findViewById(R.id.submit).performClick();
        // The success toast matches the text Backend returns for /user/feedback, so it only shows
        // once the post has been answered.
        await(() -> "留言已收到".equals(ShadowToast.getTextOfLatestToast()));
        // Backend files each message under the poster's user id, so the first entry for the
        // current user must be this message.
        assertEquals("线路很慢", backend.feedback.get(api.getUser(home).getId()).get(0));
    }

    @Test
    public void websiteLoadsTheNavigationUrl() throws Exception {
        startHome();
        home.findViewById(R.id.website).performClick();
        websiteActivity screen = open(websiteActivity.class);
        // The WebView is the first child of the content frame, so it is read by position.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://nav.lines.test/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheDownloadLink() throws Exception {
        startHome();
        home.findViewById(R.id.share).performClick();
        ShareActivityLand screen = open(ShareActivityLand.class);
        assertEquals("https://download.lines.test/app.apk", ((TextView) content(screen, 0)).getText().toString());
        content(screen, 1).performClick();
        // Tapping share fires a chooser, and the ACTION_SEND intent wrapped inside it carries the
        // same link the screen shows as text.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://download.lines.test/app.apk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuCellOpensItsUrl() throws Exception {
        startHome();
        GridView grid = home.findViewById(R.id.gradview);
        // getView with a null convertView builds a fresh cell for position 1 without scrolling the
        // grid; its click fires an ACTION_VIEW intent for that entry's url.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("教程", ((TextView) cell).getText().toString());
        cell.performClick();
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://guide.lines.test/", open.getDataString());
    }

    @Test
    public void noticesTurnWhileInFront() throws Exception {
        startHome();
        assertEquals("新线路已上线", home.tvBanner.getText().toString());
        // Three seconds of simulated time on the main looper are enough for the banner to move
        // from the first notice to the second while the screen is in front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("韩国线路维护中", home.tvBanner.getText().toString());
    }

    @Test
    public void cardGridShowsItsCards() throws Exception {
        startHome();
        GridView cards = home.findViewById(R.id.card_Gridview);
        assertEquals(3, cards.getCount());
        assertEquals("sss", ((TextView) cards.getAdapter().getView(0, null, cards)).getText().toString());
    }

    @Test
    public void scheduledJobRefreshesTheLines() throws Exception {
        startHome();
        ShadowsocksApplication app = ShadowsocksApplication.app;
        // Index 0 assumes the refresh job is the first pending job; it must be periodic so the
        // refresh repeats.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertTrue(job.isPeriodic());
        // All profiles are deleted and the first line is dropped from the backend's list, so the
        // count awaited below can only come from what this job run fetched.
        for (Profile profile : app.profileManager.getAllProfiles()) app.profileManager.delProfile(profile.id);
        backend.data.getAsJsonArray("goserverlist").remove(0);
        // The job is started by hand with null parameters instead of through the scheduler; its
        // work finishes later, hence the await.
        Robolectric.setupService(SSRSubUpdateJob.class).onStartJob(null);
        await(() -> app.profileManager.getAllProfiles().size() == 6);
        assertEquals("美国 01", app.profileManager.getAllProfiles().get(0).name);

        // The second run logs in by account: user 1, the registered account, gets a new password
        // and the saved login is set to match, so Backend.information accepts it instead of
        // answering code 404.
        backend.users.get(1).addProperty("password", "it's-mine");
        HomepageTest.saveLogin("alice", "it's-mine");
        // Without deepCopy, setting the name would also rename the first line, since both list
        // entries would be one object.
        JsonObject line = backend.data.getAsJsonArray("goserverlist").get(0).getAsJsonObject().deepCopy();
        line.addProperty("name", "日本 02");
        backend.data.getAsJsonArray("goserverlist").add(line);
        Robolectric.setupService(SSRSubUpdateJob.class).onStartJob(null);
        // The backend list now holds one line more than at the first run, so seven profiles are
        // awaited instead of six.
        await(() -> app.profileManager.getAllProfiles().size() == 7);
        assertTrue(app.profileManager.getAllProfiles().stream().anyMatch(profile -> profile.name.equals("日本 02")));
    }
}
