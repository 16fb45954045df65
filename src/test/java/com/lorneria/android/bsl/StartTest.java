/*
 * Checks the first-run consent dialog and the main screen's tabs by driving the app in Robolectric
 * through the host Driver. The first test agrees, then launches again in the same test and expects
 * MainActivity with no dialog; the second taps each tab label and reads the screen text.
 */
package com.lorneria.android.bsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorneria.android.bsl.activity.MainActivity;
import com.lorneria.android.bsl.activity.WebActivity;
import com.lorneria.android.bsl.host.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void consentOpensTheMainTabsAndIsAskedOnlyOnTheFirstRun() {
        Driver d = new Driver().launch();
        // The screen dump is the failure message, so a failed check prints what was shown.
        assertTrue(d.show(), d.show().contains("dialog:"));
        d.tap("user");
        assertTrue(d.top() instanceof WebActivity);
        d.back();
        d.tap("tvCel");
        assertTrue(d.top() instanceof MainActivity);
        String main = d.show();
        for (String tab : new String[]{"首页", "分类", "消息", "购物车", "我的"}) assertTrue(main, main.contains(tab));
        d.close();

        // A second launch in the same test, so whatever agreeing stored on the first run is still
        // there.
        Driver again = new Driver().launch();
        assertTrue(again.top() instanceof MainActivity);
        assertTrue(!again.show().contains("dialog:"));
        again.close();
    }

    @Test
    public void eachTabOpens() {
        Driver d = new Driver().launchAgreed();
        MainActivity main = (MainActivity) d.top();
        assertEquals(0, ((com.flyco.tablayout.CommonTabLayout) main.findViewById(R.id.mTabLayout)).getCurrentTab());
        d.tap("分类");
        assertTrue(d.show(), d.show().contains("设计师"));
        d.tap("消息");
        assertTrue(d.show(), d.show().contains("系统消息"));
        d.tap("购物车");
        d.tap("我的");
        assertTrue(d.show(), d.show().contains("登录/注册"));
        d.close();
    }
}
