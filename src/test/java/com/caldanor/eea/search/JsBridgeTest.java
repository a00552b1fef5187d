/*
 * Drives the web page's native bridge as page script would. setUp opens the water-fee
 * HyAppActivity page, takes its WebView and the object registered there under "ICYbridge", and
 * each test feeds JSON commands to bridgeToNative. The assertions then read either the screen the
 * page started (login, real-name check, route, address list, camera, photo picker) or the message
 * it posted back to the web view, read through WebPageTest.toWeb. Address lookups and photo
 * sending finish later, so those steps call TestSupport.settle or waitFor before asserting. The
 * nested Pictures provider and the picture helper supply the image files that the camera and
 * gallery paths read back.
 */
package com.caldanor.eea.search;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.services.help.Tip;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.main.common.view.photoselector.model.PhotoModel;
import com.caldanor.eea.main.common.view.photoselector.ui.PhotoSelectorActivity;
import com.caldanor.eea.main.government.route.AddressListActivity;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.WebJsInterface;
import com.caldanor.eea.main.user.AccountNameVerifyActivity;
import com.caldanor.eea.main.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.caldanor.eea.TestSupport.adapter;
import static com.caldanor.eea.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's bridge (ICYbridge.bridgeToNative, called as a page calls it) and picking among addresses. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Reassigned by setUp before every test: commands go in through bridge, and their effects are
     * read from page and web.
     */
    private HyAppActivity page;
    private WebView web;
    private WebJsInterface bridge;

    @Before
    public void setUp() {
        // Runs before the page opens, so the page's first requests meet the same fresh server
        // state in every test.
        TestSupport.freshServer();
        page = WebPageTest.open(HyAppActivity.class, WebPageTest.WATER, "水费查询");
        web = (WebView) page.findViewById(R.id.life_detail_webview);
        // The bridge is fetched from the interfaces the WebView shadow recorded rather than built
        // here, so the test calls the very instance the page registered.
        bridge = (WebJsInterface) shadowOf(web).getJavascriptInterface("ICYbridge");
    }

    @Test
    public void pageAsksForLoginRealNameNavigationAndClosing() {
        // The user is logged out so "login" has a reason to open LoginActivity, and its "comefrom"
        // extra must name HyAppActivity.
        MyApplication.get().setIsLogin(false);
        bridge.bridgeToNative("{\"type\":\"login\"}");
        assertEquals(HyAppActivity.class.getName(), started(page, LoginActivity.class).getStringExtra("comefrom"));

        bridge.bridgeToNative("{\"type\":\"realname\"}");
        Intent verify = started(page, AccountNameVerifyActivity.class);
        // Replaying request code 10010 with no data makes the page reload its web view exactly
        // once, as the reload count shows.
        shadowOf(page).receiveResult(verify, 10010, null);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // With coordinates in data, no lookup is needed and RouteActivity starts at once with
        // "lat" 36.0617 and "lng" 120.3845 taken from latitude and longitude.
        bridge.bridgeToNative("{\"type\":\"navigator\",\"data\":{\"longitude\":120.3845,\"latitude\":36.0617}}");
        Intent route = started(page, RouteActivity.class);
        assertEquals(36.0617, route.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(120.3845, route.getDoubleExtra("lng", 0), 1e-6);

        bridge.bridgeToNative("{\"type\":\"close\"}");
        // "close" finishes the hosting activity itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void navigatorByAddressFindsOnePlaceSeveralOrNone() {
        // An address is looked up asynchronously, so settle(50) gives the reply time to arrive; a
        // single match leads straight to RouteActivity.
        bridge.bridgeToNative("{\"type\":\"navigator\",\"data\":{\"address\":\"五四广场\",\"region\":\"\"}}");
        TestSupport.settle(50);
        assertEquals(36.0617, started(page, RouteActivity.class).getDoubleExtra("lat", 0), 1e-6);

        // without a region the user's city limits the places: 青岛站 and 青岛北站, not 济南站
        bridge.bridgeToNative("{\"type\":\"navigator\",\"data\":{\"address\":\"站\",\"region\":\"\"}}");
        TestSupport.settle(50);
        // Two matches open AddressListActivity instead, with the tips passed as the serializable
        // "addresslist" extra.
        Intent several = started(page, AddressListActivity.class);
        @SuppressWarnings("unchecked")
        List<Tip> tips = (List<Tip>) several.getSerializableExtra("addresslist");
        assertEquals(2, tips.size());
        // The list screen is built from the very intent the page started, so its rows are exactly
        // the two tips passed in.
        AddressListActivity pick = Robolectric.buildActivity(AddressListActivity.class, several).setup().get();
        ListView rows = (ListView) pick.findViewById(R.id.lv_addresslist);
        assertEquals(2, adapter(rows).getCount());
        // Taps ll_consult inside the second row; the route's latitude must equal tips.get(1)'s
        // point, which shows that the tapped row's own tip is used.
        adapter(rows).getView(1, null, rows).findViewById(R.id.ll_consult).performClick();
        assertEquals(tips.get(1).getPoint().getLatitude(), started(pick, RouteActivity.class).getDoubleExtra("lat", 0), 1e-6);

        // With no match, the page shows the no_result toast and starts no screen.
        bridge.bridgeToNative("{\"type\":\"navigator\",\"data\":{\"address\":\"火星基地\",\"region\":\"\"}}");
        TestSupport.settle(50);
        assertEquals(page.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void photosFromTheCameraOrTheGalleryReachThePageAsBase64() throws Exception {
        // no storage: the camera is refused
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        bridge.bridgeToNative("{\"type\":\"cam\"}");
        // Without mounted storage the camera command is refused with the error_camera1 toast, so
        // storage is mounted before the real capture.
        assertEquals(page.getString(R.string.error_camera1), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bridge.bridgeToNative("{\"type\":\"cam\"}");
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The page names the file the camera must write through EXTRA_OUTPUT; since no camera runs
        // here, the test writes a real JPEG at that path itself.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The folder is created first because picture's FileOutputStream fails when the parent
        // directory is missing.
        new File(Constants.TEMP_IMG_PATH).mkdirs();
        picture(new File(out.getPath()));
        // RESULT_OK with null data is how a camera that wrote to EXTRA_OUTPUT answers; the page
        // reads that file and posts an "image" message whose data.img holds one non-empty string.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // The message reaches the web view later, so waitFor polls toWeb until one is there.
        TestSupport.waitFor("photo sent", () -> WebPageTest.toWeb(web) != null);
        JSONObject image = WebPageTest.toWeb(web);
        assertEquals("image", image.getString("type"));
        assertEquals(1, image.getJSONObject("data").getJSONArray("img").size());
        assertFalse(image.getJSONObject("data").getJSONArray("img").getString(0).isEmpty());

        // the gallery: the picker offers the device's pictures, up to imgnum of them
        bridge.bridgeToNative("{\"type\":\"photolib\",\"data\":{\"imgnum\":\"2\"}}");
        Intent pickIntent = started(page, PhotoSelectorActivity.class);
        assertEquals(2, pickIntent.getIntExtra("key_max", 0));
        // Three small JPEGs in the cache folder are listed under the DATA column; Pictures serves
        // them under MediaStore's authority, so the picker's grid shows exactly three.
        MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (int i = 0; i < 3; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg");
            picture(f);
            pictures.addRow(new Object[]{f.getPath()});
        }
        Pictures.rows = pictures;
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, pickIntent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.photo_selector_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // With key_max 2, the third tap is refused with the photo_selector_max toast formatted
        // with 2, so only two photos stay selected.
        for (int i = 0; i < 3; i++) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        assertEquals(picker.getString(R.string.photo_selector_max, 2), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.photo_selector_done).performClick();
        // Tapping done sets the picker's result, whose "photos" extra carries the two selected
        // PhotoModel objects.
        Intent picked = shadowOf(picker).getResultIntent();
        @SuppressWarnings("unchecked")
        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) picked.getExtras().getSerializable("photos");
        assertEquals(2, photos.size());

        // Handing that result back to the page sends both photos; the wait asks for an img array
        // of size 2, which sets it apart from the earlier one-photo camera message.
        shadowOf(page).receiveResult(pickIntent, Activity.RESULT_OK, picked);
        TestSupport.waitFor("photos sent", () -> WebPageTest.toWeb(web) != null
                && WebPageTest.toWeb(web).getJSONObject("data").getJSONArray("img").size() == 2);
    }

    /** The device's picture store as the picker reads it: the rows the test put there. */
    public static class Pictures extends ContentProvider {
        /**
         * Robolectric creates the provider itself, so the test hands over the cursor through this
         * static field; it must be set before the picker queries.
         */
        static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The same cursor is returned whatever the uri, projection, selection or order, so the
            // picker always sees the test's rows.
            return rows;
        }

        /**
         * Nothing else is used: the type is unknown, and the write calls change nothing and return
         * null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 40 by 30 single-colour JPEG at quality 90; the file has to decode as an image
     * because the page and the picker read it back. The try block closes the stream even if
     * compression fails, and the parent folder must already exist.
     */
    private static void picture(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF1E6FD9);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }
}
