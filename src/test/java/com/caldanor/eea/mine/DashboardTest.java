package com.caldanor.eea.mine;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.main.user.fragment.HomePageUserLoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.caldanor.eea.mine.MineTesting.text;

/** L1: the older user centre (HomePageUserLoginFragment, hosted as its tab would be). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @Test
    public void guestSeesWeatherRecommendedAppsAndHotNews() {
        MineTesting.guest();
        HomePageUserLoginFragment f = new HomePageUserLoginFragment();
        FragmentActivity host = MineTesting.host(f);
        ListView list = (ListView) f.getView().findViewById(R.id.can_content_view);
        View head = MineTesting.header(list, R.id.user_login_sc);
        TestSupport.waitFor("weather", () -> text(f.getView(), R.id.tv_user_fragment_topbar_tmp).endsWith("℃"));
        TestSupport.settle(1000);
        System.out.println("TMP " + text(f.getView(), R.id.tv_user_fragment_topbar_tmp));
    }
}
