/*
 * Tests the shortcut bar on the home map: switching it on in the drawer, picking tiles in
 * ShowAllItemsActivity under its limit of six, opening a tile's screen, and keeping each account's
 * tiles apart. bar reads the tiles as template ids through the grid's adapter, click builds a
 * tile's view from the adapter and clicks it, and relogin logs out through the settings screen
 * before logging in again.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.ShowAllItemsActivity;
import com.bratara.ms03.ui.activity.SystemSettingActivity;
import com.bratara.ms03.ui.activity.report.ReportEventActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The map's shortcut bar: switched on in the drawer, its tiles chosen in ShowAllItemsActivity. */
public class ShortcutTest extends AppTest {

    /** The template ids of the shortcut bar's tiles, the "add" tile last. */
    private static List<String> bar(HomeActivity1 home) {
        // Reads the adapter rather than child views, so tiles count even when the grid has not
        // laid them out.
        ListAdapter tiles = ((GridView) home.findViewById(R.id.gv_shortcut)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < tiles.getCount(); i++) {
            ids.add(((MenuInfo) tiles.getItem(i)).getTempId());
        }
        return ids;
    }

    private static void click(HomeActivity1 home, int position) {
        GridView grid = home.findViewById(R.id.gv_shortcut);
        // A fresh view from the adapter is clicked because the grid need not have laid out its
        // children.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    /** Logs out from the settings and logs in as the account given. */
    private HomeActivity1 relogin(HomeActivity1 home, String account, String password) {
        home.findViewById(R.id.rel_setting).performClick();
        startNext(SystemSettingActivity.class).findViewById(R.id.systemsetting_btn_logout).performClick();
        // confirm from AppTest accepts the logout dialog before home logs in as the new account.
        confirm();
        return home(account, password);
    }

    @Test
    public void chosenTilesAppearOnTheMapAndOpenTheirScreens() {
        HomeActivity1 home = home("demo", "demo123");
        home.findViewById(R.id.sb_shortcut).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_shortcut).getVisibility());
        // Only the add tile, since demo has no shortcuts chosen yet.
        assertEquals(1, bar(home).size());

        // With the bar empty, position 0 is the add tile, which opens the chooser.
        click(home, 0);
        ShowAllItemsActivity items = startNext(ShowAllItemsActivity.class);
        ViewGroup tiles = items.findViewById(R.id.rel_shortcut);
        // Seven ticked tiles exceed the limit, so saving shows the toast and leaves the chooser
        // open.
        for (int i = 0; i < 7; i++) {
            tiles.getChildAt(i).performClick();
        }
        items.findViewById(R.id.iv_right).performClick();
        assertEquals(app.getString(R.string.system_tips_no_more_than_6_items), ShadowToast.getTextOfLatestToast());
        // Every tile except the one whose id is 0x10100 is clicked a second time to untick it,
        // leaving one chosen.
        for (int i = 0; i < 7; i++) {
            if (tiles.getChildAt(i).getId() != 0x10100) {
                tiles.getChildAt(i).performClick();
            }
        }
        // One tile is within the limit, so saving finishes the chooser and returnTo hands its
        // result to home.
        items.findViewById(R.id.iv_right).performClick();
        assertTrue(items.isFinishing());
        returnTo(home, items);

        // The chosen tile's template id, then the add tile with an empty id.
        assertEquals(List.of("65792", ""), bar(home));
        click(home, 0);
        // The tile now at position 0 opens the report event screen.
        assertEquals(ReportEventActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // another account saving its own shortcuts on the same phone leaves demo's in place
        HomeActivity1 fleet = relogin(home, "fleet1", "fleet123");
        click(fleet, 0);
        ShowAllItemsActivity fleetItems = startNext(ShowAllItemsActivity.class);
        ((ViewGroup) fleetItems.findViewById(R.id.rel_shortcut)).getChildAt(1).performClick();
        fleetItems.findViewById(R.id.iv_right).performClick();
        assertTrue(fleetItems.isFinishing());
        // Logging back in as demo shows its one tile unchanged, so shortcuts are kept per account.
        assertEquals(List.of("65792", ""), bar(relogin(fleet, "demo", "demo123")));
    }
}
