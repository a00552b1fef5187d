/*
 * Tests the screen for managing one's own apps under Robolectric. It is opened with a list of app
 * ids, the way the dashboard's add cell opens it. Helpers build a group's grid cell fresh from the
 * adapters and read its marker by drawable resource, so each check reflects the screen's current
 * state. One test flips marks, saves, reopens the screen and reads the dashboard. The other shows
 * a guest's save being refused and back still returning 200.
 */
package com.caldanor.eea.mine;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.user.AddAppActivity;
import com.caldanor.eea.main.user.fragment.HomePageUserLoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.caldanor.eea.TestSupport.PHONE;
import static com.caldanor.eea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Managing my apps (AddAppActivity, opened with my app ids as the dashboard's add cell does). */
@RunWith(RobolectricTestRunner.class)
public class AddAppTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    static AddAppActivity open(String... ids) {
        Intent in = new Intent(MyApplication.get(), AddAppActivity.class);
        // The ids are stored under a key taken from the string resource tv_myApp. The screen must
        // read the same resource for them to be found.
        in.putStringArrayListExtra(MyApplication.get().getString(R.string.tv_myApp), new ArrayList<>(Arrays.asList(ids)));
        AddAppActivity screen = Robolectric.buildActivity(AddAppActivity.class, in).setup().get();
        ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.elist_addApp_list);
        // The adapter is set only once the groups have loaded, so cell lookups must wait for this.
        TestSupport.waitFor("app groups", () -> groups.getExpandableListAdapter() != null);
        return screen;
    }

    /** App cell i of group g, as the group's grid draws it. */
    static View cell(AddAppActivity screen, int g, int i) {
        ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.elist_addApp_list);
        // Child 0 of group g holds the group's grid. Both the child view and the cell are built
        // with no recycled view, so each reflects the adapter's current state.
        View child = groups.getExpandableListAdapter().getChildView(g, 0, true, null, groups);
        GridView grid = (GridView) child.findViewById(R.id.life_app_gridview);
        return grid.getAdapter().getView(i, null, grid);
    }

    static int marker(View cell) {
        // Compares the resource the marker drawable was created from, which is either app_hasadd
        // or app_noadd.
        return shadowOf(((ImageView) cell.findViewById(R.id.added_or_not)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void togglesAreSavedAndReadBack() {
        TestSupport.login(PHONE);
        AddAppActivity screen = open("1101", "1102", "1103");
        assertEquals("添加应用", text(screen.getWindow().getDecorView(), R.id.tv_common_title));
        ExpandableListAdapter groups = ((ExpandableListView) screen.findViewById(R.id.elist_addApp_list)).getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        assertEquals("出入境", ((TextView) groups.getGroupView(0, true, null, null).findViewById(R.id.life_home_parent_name)).getText().toString());

        // the city's apps by group, marked as mine or not; a tap flips the mark
        View renew = cell(screen, 0, 1);
        View hall = cell(screen, 0, 3);
        assertEquals("双向速递", text(renew, R.id.tv_common_grid_item));
        assertEquals(R.drawable.app_hasadd, marker(renew));
        assertEquals("找大厅", text(hall, R.id.tv_common_grid_item));
        assertEquals(R.drawable.app_noadd, marker(hall));
        // The hall cell is checked on the view that was tapped. The renew cell is checked on a
        // freshly built cell, so the flip shows both on the view and in the adapter's state.
        hall.performClick();
        renew.performClick();
        assertEquals(R.drawable.app_hasadd, marker(hall));
        assertEquals(R.drawable.app_noadd, marker(cell(screen, 0, 1)));
        // the third group is padded to a full row with a blank cell
        View blank = cell(screen, 2, 3);
        assertEquals(null, ((ImageView) blank.findViewById(R.id.added_or_not)).getDrawable());
        assertEquals("", text(blank, R.id.tv_common_grid_item));

        // saved: the screen closes with 200
        screen.findViewById(R.id.comment_header_righttitle).performClick();
        TestSupport.waitFor("saved", screen::isFinishing);
        assertEquals(200, shadowOf(screen).getResultCode());

        // read back: the manager marks the new set, the dashboard shows it
        AddAppActivity again = open("1101", "1103", "1104");
        assertEquals(R.drawable.app_hasadd, marker(cell(again, 0, 3)));
        assertEquals(R.drawable.app_noadd, marker(cell(again, 0, 1)));
        HomePageUserLoginFragment f = new HomePageUserLoginFragment();
        MineTesting.host(f);
        ViewPager apps = (ViewPager) DashboardTest.header(f).findViewById(R.id.login_myApp_pager);
        TestSupport.waitFor("my apps", () -> apps.getAdapter() != null);
        // The dashboard shows the three apps of the new set in order, with the add cell last.
        assertEquals("证件申请", text(DashboardTest.cell(apps, 0, 0), R.id.tv_common_grid_item));
        assertEquals("进度查询", text(DashboardTest.cell(apps, 0, 1), R.id.tv_common_grid_item));
        assertEquals("找大厅", text(DashboardTest.cell(apps, 0, 2), R.id.tv_common_grid_item));
        assertEquals("添加", text(DashboardTest.cell(apps, 0, 3), R.id.tv_common_grid_item));
    }

    @Test
    public void guestCannotSaveAndBackLeavesWith200() {
        TestSupport.guest();
        AddAppActivity screen = open();
        // A guest can still flip a mark locally. Only the save is refused, by the server's "please
        // log in" message, and the screen stays open.
        cell(screen, 0, 0).performClick();
        screen.findViewById(R.id.comment_header_righttitle).performClick();
        TestSupport.waitFor("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // Leaving with back still finishes the screen with result 200, even though nothing was
        // saved.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(200, shadowOf(screen).getResultCode());
    }
}
