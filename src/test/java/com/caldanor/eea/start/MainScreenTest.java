/*
 * Tests MainActivity's tab switching and back handling, its restoration after recreation, and how
 * it reacts to a location fix. The fix comes from the `stub.location*` system properties that
 * locateAt sets and clearFix removes; tests that set none get a default fix whose values
 * theFixIsStoredAndItsCityAdopted checks. main() builds a fresh screen and lets the scheduler run,
 * so calling it again in one test re-runs the locating step against the properties then set.
 * Results are read from the application, its `eeauserInfo` preferences, the last
 * `action.location.updateUI` broadcast and the latest popup.
 */
package com.caldanor.eea.start;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.MainActivity;
import com.caldanor.eea.main.holly.HollyFragment;
import com.caldanor.eea.main.user.fragment.HomePageUserLoginEEAFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and back, locating the user, the city picked by hand. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // The message database helper's static fields are reset so each test's app opens its own
        // database.
        Flow.freshMessageDb();
    }

    @After
    public void clearFix() {
        // System properties are JVM-wide, so every location key is cleared after each test to keep
        // a fix or failure flag from leaking into the next.
        for (String k : new String[]{"stub.location", "stub.location.city", "stub.location.adcode",
                "stub.location.address", "stub.location.fail"}) {
            System.clearProperty(k);
        }
    }

    /**
     * latLng is `"lat,lng"`, e.g. `"37.4630,121.4479"`.
     */
    private static void locateAt(String latLng, String city, String adcode, String address) {
        System.setProperty("stub.location", latLng);
        System.setProperty("stub.location.city", city);
        System.setProperty("stub.location.adcode", adcode);
        System.setProperty("stub.location.address", address);
    }

    private static void sleep(long millis) {
        try {
            // This blocks for real time rather than advancing Robolectric's scheduler, because the
            // exit check reads the wall clock.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives startup and the location callback time to complete before the caller asserts.
        TestSupport.run(300);
        return main;
    }

    private static Intent locationBroadcast() {
        List<Intent> sent = shadowOf(Flow.app()).getBroadcastIntents();
        // Scans from the newest broadcast so that, after several screens, the result reflects the
        // latest fix; returns null if none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("action.location.updateUI".equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    // The tabs switch fragments and keep them; back returns to the first tab; two backs
    // within 2 s exit and stop the download service.
    @Test
    public void tabsSwitchAndBackReturnsToTheFirstTabThenExits() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestSupport.run(300);
        assertTrue(main.eeaFragment.isVisible());

        main.findViewById(R.id.home_page_life).performClick();
        TestSupport.run(100);
        HollyFragment holly = TestSupport.fragment(main, HollyFragment.class);
        assertTrue(holly.isVisible());
        assertFalse(main.eeaFragment.isVisible());

        main.findViewById(R.id.home_page_my).performClick();
        TestSupport.run(100);
        assertTrue(TestSupport.fragment(main, HomePageUserLoginEEAFragment.class).isVisible());
        // Saving state makes the app record the current tab; the "my" tab is stored as position 4.
        controller.saveInstanceState(new Bundle());
        assertEquals(4, Flow.app().getShowPosition());

        main.findViewById(R.id.home_page_life).performClick();
        TestSupport.run(100);
        // Returning to a tab reuses its fragment instance rather than adding a new one.
        assertSame(holly, TestSupport.fragment(main, HollyFragment.class));
        assertTrue(holly.isVisible());
        // Three fragments are held, one for each tab visited, with none duplicated.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());

        // Back from a non-first tab switches to the first tab and checks its button instead of
        // exiting.
        main.onBackPressed();
        TestSupport.run(100);
        assertTrue(main.eeaFragment.isVisible());
        assertTrue(((RadioButton) main.findViewById(R.id.home_page_gov)).isChecked());

        // The first back on the first tab only warns with a toast.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        sleep(2100); // the screen times the two presses by the wall clock
        main.onBackPressed();
        // A press more than 2 s after the warning counts as a new first press, so the next press,
        // made at once, finishes the screen.
        assertFalse("a second back after 2 s only warns again", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Finishing stops the download service, identified by its action.
        Intent stopped = shadowOf(Flow.app()).getNextStoppedService();
        assertEquals("com.caldanor.eea.main.common.downLoadService", stopped.getAction());
    }

    @Test
    public void aRecreatedScreenKeepsItsTab() throws ReflectiveOperationException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.run(300);
        controller.get().findViewById(R.id.home_page_life).performClick();
        TestSupport.run(100);
        MainActivity old = controller.get();
        // recreate() destroys the screen and builds a new one from its saved state, which must
        // restore the selected tab and its fragment.
        MainActivity again = controller.recreate().get();
        TestSupport.run(100);
        assertTrue(((RadioButton) again.findViewById(R.id.home_page_life)).isChecked());
        assertTrue(TestSupport.fragment(again, HollyFragment.class).isVisible());
        // the destroyed screen leaves the application's list of open screens
        Field open = MyApplication.class.getDeclaredField("activities");
        open.setAccessible(true);
        assertFalse(((List<?>) open.get(Flow.app())).contains(old));
    }

    // The location fix is stored and, with no city chosen yet, its city is adopted.
    @Test
    public void theFixIsStoredAndItsCityAdopted() {
        main();
        // These are the default fix's coordinates, stored as floats and compared to 1e-4.
        assertEquals(36.0671f, Flow.app().getUserinfoLat(), 1e-4f);
        assertEquals(120.3826f, Flow.app().getUserinfoLng(), 1e-4f);
        // The located city name is stored in prefs without the trailing 市, matching the chosen
        // name below.
        assertEquals("青岛", Flow.prefs().getString("cityName", ""));
        assertEquals("370200", Flow.app().getCityCode());
        assertEquals("山东省青岛市市南区香港中路", Flow.app().getAddress());
        assertEquals("青岛", Flow.app().getChoiceCityName());
        assertEquals("370200", Flow.app().getChoiceCityCode());
        // The screen announces a successful fix with `isSuccess` set to true.
        assertTrue(locationBroadcast().getBooleanExtra("isSuccess", false));
    }

    // Located in another open city than the chosen one: the switch popup; OK adopts it. A
    // closed city is not offered.
    @Test
    public void anotherOpenCityOffersTheSwitch() {
        main();
        // The open-city list arrives asynchronously; waiting for three cities ensures the switch
        // check below has something to compare against.
        TestSupport.waitFor("the open cities", () -> Flow.prefs().getInt("Status_size", 0) == 3);
        assertEquals("青岛", Flow.app().getChoiceCityName());

        locateAt("37.4630,121.4479", "烟台市", "370602", "山东省烟台市芝罘区南大街");
        // A second screen re-runs locating with the new fix while the chosen city is still the
        // first one.
        main();
        PopupWindow pop = shadowOf(Flow.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        assertEquals("定位到您在烟台，是否切换到烟台？", ((TextView) content.findViewById(R.id.tv_clear)).getText().toString());
        // The city-switch popup hides the don't-remind checkbox, which the GPS prompt uses.
        assertEquals(View.GONE, content.findViewById(R.id.cb_web).getVisibility());
        content.findViewById(R.id.tv_clear_ok).performClick();
        assertFalse(pop.isShowing());
        assertEquals("烟台", Flow.app().getChoiceCityName());
        // The adopted code is the city-level 370600, not the fix's district adcode 370602.
        assertEquals("370600", Flow.app().getChoiceCityCode());

        locateAt("36.7068,119.1617", "潍坊市", "370702", "山东省潍坊市潍城区胜利街");
        main();
        // The latest popup is still the earlier one, so no switch was offered for a closed city.
        assertSame(pop, shadowOf(Flow.app()).getLatestPopupWindow());
        assertEquals("烟台", Flow.app().getChoiceCityName());
        // The located city is still recorded even though the choice is unchanged.
        assertEquals("潍坊", Flow.prefs().getString("cityName", ""));
    }

    // A failed fix keeps the current city, zeroes the position and uses the default address.
    @Test
    public void aFailedFixFallsBack() {
        // A chosen city is stored first so the test can show that a failed fix keeps it.
        Flow.prefs().edit().putString("city", "370100").putString("cityName", "济南").apply();
        System.setProperty("stub.location.fail", "true");
        main();
        assertEquals("济南", Flow.app().getChoiceCityName());
        assertEquals("370100", Flow.app().getChoiceCityCode());
        assertEquals(0f, Flow.app().getUserinfoLat(), 0f);
        assertEquals(0f, Flow.app().getUserinfoLng(), 0f);
        assertEquals("示例区示例路1号", Flow.app().getAddress());
        // The default of true makes this pass only if the broadcast really carries false.
        assertFalse(locationBroadcast().getBooleanExtra("isSuccess", true));
    }

    // With location off, a prompt after 3 s offers the settings; "don't remind" is kept.
    @Test
    public void locationOffPromptsForTheSettings() {
        LocationManager lm = (LocationManager) Flow.app().getSystemService(Context.LOCATION_SERVICE);
        // Location is turned off both as a whole and for each provider, so none of the possible
        // checks sees it enabled.
        shadowOf(lm).setLocationEnabled(false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = main();
        // No prompt appears at startup; it is delayed by 3 s of scheduler time.
        assertNull(shadowOf(Flow.app()).getLatestPopupWindow());
        TestSupport.run(3000);
        PopupWindow pop = shadowOf(Flow.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        assertEquals("定位服务未开启，请打开GPS以便获取您所在的位置", ((TextView) content.findViewById(R.id.tv_clear)).getText().toString());
        assertEquals("去设置", ((TextView) content.findViewById(R.id.tv_clear_ok)).getText().toString());
        ((CheckBox) content.findViewById(R.id.cb_web)).setChecked(true);
        content.findViewById(R.id.tv_clear_ok).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result with request code 0.
        assertEquals(0, settings.requestCode);
        assertTrue(Flow.app().getisRemindOpengps());

        main();
        TestSupport.run(3500);
        // With the flag stored, a new screen shows no prompt even after more than 3 s.
        assertSame("no second prompt", pop, shadowOf(Flow.app()).getLatestPopupWindow());
    }

    // The city list from the exit-entry tab's city label; a closed city is ignored, an open
    // one is stored and its tags sent.
    @Test
    public void aCityPickedFromTheListIsStored() {
        MainActivity main = main();
        TextView label = (TextView) main.eeaFragment.getView().findViewById(R.id.tv_fragment_topbar_left);
        assertEquals("青岛", label.getText().toString());
        label.performClick();
        final View list = main.eeaFragment.getView().findViewById(R.id.home_page_gov_city_list);
        TestSupport.waitFor("the city list", () -> Flow.find(list, "烟台") != null);
        assertNotNull(Flow.find(list, "已开通城市"));

        ((View) Flow.find(list, "潍坊").getParent()).performClick();
        assertEquals("青岛", Flow.app().getChoiceCityName());

        ((View) Flow.find(list, "烟台").getParent()).performClick();
        assertEquals("烟台", Flow.app().getChoiceCityName());
        assertEquals("370600", Flow.app().getChoiceCityCode());
        assertEquals("烟台", label.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        // Choosing an open city also adds its name to the push tags.
        assertTrue(JPushInterface.getTags(Flow.app()).contains("烟台"));
    }
}
