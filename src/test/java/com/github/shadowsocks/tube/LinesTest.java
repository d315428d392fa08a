/*
 * Checks how lines are chosen: from the home screen's two route buttons, from the grid and list
 * pickers, and how the payment screen shows its channels. A choice is observed in three places
 * that must agree: the name on the home screen, the application's active profile id, and the name
 * saved under "namechus". The saved name decides whether the next pick restores that line or takes
 * a random one, shown as "优选节点". Further tests cover unavailable and paid lines, an empty
 * api.listchupu and an empty line list from the backend.
 */
package com.github.shadowsocks.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import PEngine.Util.Util;

import com.github.shadowsocks.R;
import com.github.shadowsocks.ShadowsocksApplication;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.utils.api;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LinesTest extends AppCase {
    private final ShadowsocksApplication app = ShadowsocksApplication.app;

    @Test
    public void savedLineWinsAtAnyPositionElseARandomOne() throws Exception {
        startHome();
        // Positions first, second and last check that the saved name is matched wherever the line
        // sits in api.listchu.
        for (int position : new int[]{0, 1, api.listchu.size() - 1}) {
            Profile line = api.listchu.get(position);
            Util.saveString(app, "namechus", line.name);
            // Each tap reads the saved name again, so the home screen, the active profile and the
            // saved name all end on that line.
            home.chuguo.performClick();
            assertEquals(line.name, Homepage.profileName.getText().toString());
            assertEquals(line.id, app.profileId());
            assertEquals(line.name, Util.getString(app, "namechus"));
        }
        // The other route button sets judge to 2, shows the random choice, makes the active
        // profile one routed china-list and swaps which label is white.
        home.huiguo.performClick();
        assertEquals(2, api.judge);
        assertEquals("优选节点", Homepage.profileName.getText().toString());
        assertEquals("china-list", app.profileManager.getProfile(app.profileId()).route);
        assertEquals(Color.WHITE, home.imgprivatetext.getCurrentTextColor());
        assertEquals(Color.parseColor("#A7A8C2"), home.imglocaltext.getCurrentTextColor());
    }

    @Test
    public void gridTapChoosesAnAvailableLine() throws Exception {
        startHome();
        home.profilesGrid.performClick();
        ProfilesGridActivity screen = open(ProfilesGridActivity.class);
        GridView grid = screen.findViewById(R.id.gradview);
        assertEquals(api.listchu.size(), grid.getCount());
        // Position 3 is a line the grid refuses: a toast is shown and the picker stays open.
        shadowOf(grid).performItemClick(3);
        assertEquals("该线路暂不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        View row = grid.getAdapter().getView(1, null, grid);
        // The row's select control changes the active profile; the item click below then picks
        // position 0, updates the home screen's name and flag, saves the name and finishes the
        // picker.
        row.findViewById(R.id.id_select).performClick();
        assertEquals(api.listchu.get(1).id, app.profileId());
        shadowOf(grid).performItemClick(0);
        assertEquals("日本 01", Homepage.profileName.getText().toString());
        assertEquals(R.drawable.jp, shadowOf(Homepage.diqiu.getDrawable()).getCreatedFromResId());
        assertEquals(api.listchu.get(0).id, app.profileId());
        assertEquals("日本 01", Util.getString(app, "namechus"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gridPickTakesARandomLine() throws Exception {
        startHome();
        // A name is saved first so the test can see the random pick clear it to an empty string.
        Util.saveString(app, "namechus", "日本 01");
        ProfilesGridActivity screen = Robolectric.buildActivity(ProfilesGridActivity.class).setup().get();
        screen.findViewById(R.id.xuan).performClick();
        assertEquals("优选节点", Homepage.profileName.getText().toString());
        assertEquals("", Util.getString(app, "namechus"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listSendsAFreeUserOnAPaidLineToPayment() throws Exception {
        startHome();
        // The active id is kept to show that tapping a paid line leaves it unchanged.
        int active = app.profileId();
        ProfilesListActivity screen = Robolectric.buildActivity(ProfilesListActivity.class).setup().get();
        // Backend users are free (nodeTypeId 1), so tapping the paid line at position 2 gives a
        // toast and an intent for PaymentActivity.
        shadowOf((ListView) screen.findViewById(R.id.id_myList)).performItemClick(2);
        assertEquals("该线路为付费线路", ShadowToast.getTextOfLatestToast());
        assertEquals(PaymentActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(active, app.profileId());
        // A new list screen is built after the first one started PaymentActivity; position 1 is a
        // free line and becomes active.
        screen = Robolectric.buildActivity(ProfilesListActivity.class).setup().get();
        shadowOf((ListView) screen.findViewById(R.id.id_myList)).performItemClick(1);
        assertEquals(api.listchu.get(1).id, app.profileId());
        assertEquals("美国 01", Homepage.profileName.getText().toString());
    }

    @Test
    public void listPickWithNoFreeLineStays() throws Exception {
        startHome();
        // Emptying api.listchupu leaves the list's random pick nothing to choose, so it toasts and
        // stays open.
        api.listchupu.clear();
        ProfilesListActivity screen = Robolectric.buildActivity(ProfilesListActivity.class).setup().get();
        screen.findViewById(R.id.xuan).performClick();
        assertEquals("暂无可用线路", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void noOutboundLineStillLoadsAndPicksNone() throws Exception {
        // An empty goserverlist in the backend data means no lines at all; the home screen must
        // still load and show the random label.
        backend.data.add("goserverlist", new JsonArray());
        startHome();
        assertEquals("优选节点", Homepage.profileName.getText().toString());
        home.huiguo.performClick();
        home.chuguo.performClick();
        // judge follows the route button tapped last, here the one that gives 1.
        assertEquals(1, api.judge);
        ProfilesGridActivity screen = Robolectric.buildActivity(ProfilesGridActivity.class).setup().get();
        screen.findViewById(R.id.xuan).performClick();
        assertEquals("暂无可用线路", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void paymentShowsEachChannelsIconAndHighlightsTheTappedOne() throws Exception {
        startHome();
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, list.getCount());
        // Four payment channels are listed, and row 1 starts highlighted.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.selectpayment).getVisibility());
        assertNotNull(icon(list, 0));
        // A pixel of the first channel's icon is read to check the decoded image, not only that an
        // icon exists.
        assertEquals(Color.parseColor("#07C160"), icon(list, 0).getPixel(20, 20));
        // The fourth channel has no icon, so its drawable yields a null bitmap.
        assertNull(icon(list, 3));
        // Tapping row 0 moves the highlight, which fresh rows from row() now show: row 0 selected
        // and row 1 not.
        shadowOf(list).performItemClick(0);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.selectpayment).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.selectpayment).getVisibility());
    }

    /**
     * Builds a fresh row with a null convertView, so it reflects the adapter's current state
     * rather than a recycled view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the icon as the bitmap of the BitmapDrawable in the row's R.id.imageView; the bitmap
     * is null where a channel has no icon.
     */
    private static android.graphics.Bitmap icon(ListView list, int position) {
        return ((BitmapDrawable) ((ImageView) row(list, position).findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }
}
