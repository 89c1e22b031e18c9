/*
 * Builds the main screen once, then starts three background checks: the update dialog, the server
 * config that ConfigListener saves into SettingsManager, and a one-item news query that broadcasts
 * an unread flag when newer news exists. The back key goes first to a visible web page that can go
 * back; otherwise the user is asked before leaving.
 */
package com.draronia.nextbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.draronia.common.base.BaseWebFragment;
import com.draronia.common.util.Utils;
import com.draronia.nextbus.app.ConfigManager;
import com.draronia.nextbus.baseactivity.BaseFragmentActivity;
import com.draronia.nextbus.busnews.BusNewsList;
import com.draronia.nextbus.busnews.GetBusNewsListTask;
import com.draronia.nextbus.manager.SettingsManager;
import com.draronia.nextbus.modle.ConfigResult;
import com.draronia.nextbus.task.ConfigTask;
import com.draronia.nextbus.ui.FragmentCentre;
import com.draronia.nextbus.version.VersionChecker;
import com.draronia.utils.UIUtils;
import com.zhy.http.okhttp.requestBase.TaskListener;

/**
 * The main screen: FragmentCentre with its five tabs.
 */
public class MainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On restore the fragment manager brings the fragment back itself, so adding it again and
        // rerunning the checks are skipped.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, FragmentCentre.createInstance(new UpdateLineState()))
                    .commit();
            // The boot check only cached its answer: this shows its update dialog.
            VersionChecker.getInstance().check(this, true);
            new ConfigTask(new ConfigListener(), ConfigResult.class).execute();
            checkBusNews();
        }
    }

    /**
     * Shows the unread dot on the news tab when the server's newest news is newer than the newest
     * one the tab has loaded.
     */
    private void checkBusNews() {
        // Only the newest item matters, so start 0 and page size 1 ask for a single news entry.
        GetBusNewsListTask.GetBusNextListTaskParam param = new GetBusNewsListTask.GetBusNextListTaskParam();
        param.start = "0";
        param.pageSize = "1";
        new GetBusNewsListTask(new TaskListener<BusNewsList>() {
            @Override
            public void onTaskStart(TaskListener<BusNewsList> listener) {
            }

            @Override
            public void onTaskComplete(TaskListener<BusNewsList> listener, BusNewsList result, Exception e) {
                // An unparsable time gives 0, which never beats the stored time; with 150 stored
                // and 200 from the server the dot is shown. A failed request gives a null result,
                // and nothing happens.
                if (result != null && !result.notice.isEmpty()
                        && Utils.parseLong(result.notice.get(0).mNewstime, 0L) > ConfigManager.getBusNewsTime()) {
                    // The extra true tells receivers that the news tab has something unread.
                    Intent intent = new Intent(NextBusIntent.ACTION_REFRESH_BUS_NEWS_STATUS_RECEIVER);
                    intent.putExtra(NextBusIntent.EXTRA_BUSNEWS_IS_NEED_UPDATE, true);
                    sendBroadcast(intent);
                }
            }
        }, BusNewsList.class, param).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The page on show walks back its web history first.
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                // Only a visible web page whose onKeyDown returns true stops the search.
                if (page instanceof BaseWebFragment && page.getUserVisibleHint()
                        && ((BaseWebFragment) page).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            // Returning true here keeps the default back action from closing the activity before
            // the user confirms.
            UIUtils.confirmExitApplication(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the configured boot image and the first ad for the next start and the detail screen.
     */
    private static class ConfigListener implements TaskListener<ConfigResult> {
        @Override
        public void onTaskStart(TaskListener<ConfigResult> listener) {
        }

        /**
         * The class is static, so it holds no reference to the activity while the request runs.
         */
        @Override
        public void onTaskComplete(TaskListener<ConfigResult> listener, ConfigResult result, Exception e) {
            // A failed request leaves the saved URLs as they were.
            if (result == null) {
                return;
            }
            SettingsManager settings = SettingsManager.getInstance();
            settings.setBootDrawableUrl(result.getSplashUrl());
            // Only the first ad is kept; an empty or absent list keeps the old one.
            if (result.getAds() != null && !result.getAds().isEmpty()) {
                settings.setAdDrawableUrl(result.getAds().get(0));
            }
        }
    }
}
