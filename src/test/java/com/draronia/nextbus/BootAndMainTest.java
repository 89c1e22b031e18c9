/*
 * Robolectric checks against the stub server: booting leads to MainActivity and finishes the boot
 * screen, and on the main screen the tabs and pager pages stay in step.
 */
package com.draronia.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;

public class BootAndMainTest extends AppTest {

    @Test
    public void bootOpensTheMainScreenAfterTheVersionCheck() throws Exception {
        final BootActivity boot = launch(BootActivity.class, null);
        final Intent[] next = new Intent[1];
        // The started intent is kept in a one-slot array because a lambda cannot assign a local
        // variable. waitFor loops the main looper until the boot screen starts something.
        waitFor(() -> (next[0] = nextStarted(boot)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }

    @Test
    public void tabsSwitchPagesAndSwipesCheckTabs() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> main.findViewById(R.id.centrePager) != null);
        RadioGroup tabs = main.findViewById(R.id.mainRadioGroup);
        ViewPager pager = main.findViewById(R.id.centrePager);
        tabs.check(R.id.tab_collect_station);
        // The favourites tab maps to page index 2, and moving to page 4 must check the more tab in
        // return.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(4);
        assertEquals(R.id.tab_more, tabs.getCheckedRadioButtonId());
        View realData = main.findViewById(R.id.et_line);
        assertTrue(realData != null);
    }
}
