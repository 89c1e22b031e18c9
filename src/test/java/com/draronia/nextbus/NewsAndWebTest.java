/*
 * Tests the news tab's paged list, its unread dot and read colour, the two web screens and the
 * configured boot image and ad. The list starts with 11 rows after the first page and has 13 after
 * the second. Paging is triggered by scrollToEnd, which moves to the last row and then delivers
 * the idle-scroll callback through stopScroll. pull sends a synthetic drag, and idleFor keeps
 * frames running for a span of real time so that server answers are delivered before a count is
 * checked.
 */
package com.draronia.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draronia.nextbus.manager.SettingsManager;
import com.draronia.nextbus.test.BrowserWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class NewsAndWebTest extends AppTest {

    private static void scrollToEnd(ListView list) throws Exception {
        // This waits until the last row is laid out as visible before reporting idle, so the
        // listener sees the list at its end.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        stopScroll(list);
    }

    /** The list tells its listener that its scroll has stopped. */
    private static void stopScroll(ListView list) throws Exception {
        // This reads AbsListView's private listener field by reflection. It throws if the field is
        // missing or no listener has been set.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        ((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Lets the server answer what was asked, for ms of real time. */
    private static void idleFor(long ms) throws Exception {
        // The loop is timed by the wall clock, with a frame roughly every 20 ms, so idleFor(1000)
        // runs at most about 50 frames.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(20);
        }
    }

    private static void pull(ListView list, int from, int to) {
        // All events share down time t, and event times rise with y. For example, pull(list, 100,
        // 500) sends DOWN at 100, 21 MOVEs at 100, 120, … 500, and UP at 500 at time t+540.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int y = from; y <= to; y += 20) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + to + 40, android.view.MotionEvent.ACTION_UP, 100, to, 0));
    }

    @Test
    public void aPullRefreshesOnlyFromTheTopOfTheNews() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.mainRadioGroup)).check(R.id.tab_bus_prompt);
        ListView list = main.findViewById(R.id.busPromptLv);
        // The first page gives 11 rows and the second page 13. A pull from the top reloads only
        // the first page, so the count falls back to 11.
        waitFor(() -> list.getAdapter().getCount() == 11);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 13);
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        pull(list, 100, 500);
        waitFor(() -> list.getAdapter().getCount() == 11);

        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 13);
        list.setSelection(12);
        waitFor(() -> list.getFirstVisiblePosition() > 0);
        // This time the list is not at its top, so the pull must not refresh. The count stays 13
        // after a second of idling.
        pull(list, 20, 700);
        idleFor(1000);
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void aRefreshAndALoadMoreDoNotMixNorOutliveTheScreen() throws Exception {
        // The controller is built here, not taken from launch, so the test can pause, stop and
        // destroy the screen itself.
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        frame();
        RadioGroup tabs = main.get().findViewById(R.id.mainRadioGroup);
        tabs.check(R.id.tab_bus_prompt);
        ListView list = main.get().findViewById(R.id.busPromptLv);
        waitFor(() -> list.getAdapter().getCount() == 11);
        list.setSelection(10);
        // Row 10 is the last row of the first page. No idle callback is sent yet, so no second
        // page is requested.
        waitFor(() -> list.getLastVisiblePosition() == 10);
        // Entering the tab again refreshes it; the list stops at its end while that is pending.
        tabs.check(R.id.tab_collect_station);
        tabs.check(R.id.tab_bus_prompt);
        stopScroll(list);
        idleFor(1000);
        // Had the next page been appended to the refresh, the count would be 13. A count of 11
        // shows the refresh alone took effect.
        assertEquals(11, list.getAdapter().getCount());

        // A pull while the next page is pending refreshes from the first page.
        stopScroll(list);
        ((com.draronia.common.widget.PullDownListView) list).onRefresh();
        idleFor(1000);
        assertEquals(11, list.getAdapter().getCount());

        // A refresh still pending when the screen is closed is dropped.
        tabs.check(R.id.tab_collect_station);
        tabs.check(R.id.tab_bus_prompt);
        main.pause().stop().destroy();
        // Nothing is asserted after destroy. The test only needs the pending answer's arrival to
        // raise nothing.
        idleFor(1000);
    }

    @Test
    public void theNewsTabPagesMarksReadAndOpensTheNews() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        View dot = main.findViewById(R.id.unreaded);
        // The dot shows after launch. Once the news tab has loaded, it must turn invisible.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        ((RadioGroup) main.findViewById(R.id.mainRadioGroup)).check(R.id.tab_bus_prompt);
        ListView list = main.findViewById(R.id.busPromptLv);
        waitFor(() -> list.getAdapter().getCount() == 11);
        frame();
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // Row 1 is the first news item, as its title check shows. The click below uses position 1
        // and id 1 to match.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("节假日公交运营安排", ((TextView) first.findViewById(R.id.busnewsTitleTv)).getText().toString());

        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 13);
        // Once both pages are in, a further scroll to the end loads nothing and shows the
        // last-item toast.
        scrollToEnd(list);
        assertEquals("当前已是最后一条", ShadowToast.getTextOfLatestToast());

        // The click starts the browser with the tab title and a URL carrying the news id.
        // Rebuilding the row afterwards shows its title in the read colour.
        list.performItemClick(first, 1, 1);
        Intent web = nextStarted(main);
        assertEquals(BrowserWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("公交提示", web.getStringExtra(NextBusIntent.EXTRA_WEB_TITLE));
        assertTrue(web.getStringExtra(NextBusIntent.EXTRA_WEB_URL).contains("id=1011"));
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.busnewsTitleTv);
        assertEquals(main.getResources().getColor(R.color.gray), title.getCurrentTextColor());

        // The newest news has been seen: the next start shows no dot.
        MainActivity again = launch(MainActivity.class, null);
        // idleFor gives the new screen time to check for news. The dot must stay hidden because
        // the newest item was already seen.
        idleFor(1000);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.unreaded).getVisibility());
    }

    @Test
    public void theWebScreenShowsItsTitleAndLoadsItsUrl() {
        Intent intent = new Intent().putExtra(NextBusIntent.EXTRA_WEB_TITLE, "公交提示")
                .putExtra(NextBusIntent.EXTRA_WEB_URL, server.getBaseUrl() + "/ad.html");
        BrowserWebActivity web = launch(BrowserWebActivity.class, intent);
        assertEquals("公交提示", ((TextView) web.findViewById(R.id.actionbar_title)).getText().toString());
        // The shadow records the last URL loaded, which confirms the screen passed its URL extra
        // to the WebView unchanged.
        assertEquals(server.getBaseUrl() + "/ad.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theTransferTabShowsItsErrorPanelAndReloads() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.mainRadioGroup)).check(R.id.tab_transfer_search);
        // The web view is found only after the tab's content is in place, so the test waits for it
        // before reading the loaded URL.
        waitFor(() -> main.findViewById(R.id.web_view) != null);
        WebView web = main.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("type=transfer"));
        // A load failure with error code -2 is simulated through the view's own client. The error
        // panel shows, and the retry button hides it and reloads exactly once.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.load_active_error).getVisibility());
        main.findViewById(R.id.error_net_request).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.load_active_error).getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // When the WebView has history, the back key goes back inside it instead of leaving the
        // screen.
        shadowOf(web).setCanGoBack(true);
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void theConfiguredAdShowsOnTheDetailAndOpensItsLink() throws Exception {
        launch(MainActivity.class, null);
        // MainActivity's start stores both image URLs in settings, and an empty boot URL means
        // this has not happened yet. The boot screen then shows the image fetched from that URL,
        // which is 320 px wide.
        waitFor(() -> !SettingsManager.getInstance().getBootDrawableUrl().isEmpty()
                && SettingsManager.getInstance().getAdDrawableUrl() != null);
        assertEquals(server.getBaseUrl() + "/img/splash.png", SettingsManager.getInstance().getBootDrawableUrl());
        ImageView boot = launch(BootActivity.class, null).findViewById(R.id.root_view);
        waitFor(() -> boot.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) boot.getDrawable()).getBitmap().getWidth() == 320);

        NextBusDetailActivity detail = SearchAndDetailTest.openDetail("101", "公主坟", 5);
        // The ad view may exist before it is shown, so both are awaited. Tapping it starts the web
        // screen with the ad's URL.
        waitFor(() -> detail.findViewById(R.id.echeng_ad) != null && detail.findViewById(R.id.echeng_ad).isShown());
        ImageView ad = detail.findViewById(R.id.echeng_ad);
        ad.performClick();
        Intent web = nextStarted(detail);
        assertEquals(server.getBaseUrl() + "/ad.html", web.getStringExtra(NextBusIntent.EXTRA_WEB_URL));
    }
}
